package app.ui.register;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless factory that returns a fresh done page on every call.
 */
public final class RegisterDoneFactory extends Lambda implements Function0 {
    public static final RegisterDoneFactory INSTANCE = new RegisterDoneFactory();

    public RegisterDoneFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new RegisterDoneFragment();
    }
}
