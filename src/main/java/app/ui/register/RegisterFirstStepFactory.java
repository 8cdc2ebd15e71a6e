/*
 * Supplier that returns a new RegisterFirstStepFragment on every invoke; one shared INSTANCE holds
 * no state.
 */
package app.ui.register;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RegisterFirstStepFactory extends Lambda implements Function0 {
    public static final RegisterFirstStepFactory INSTANCE = new RegisterFirstStepFactory();

    public RegisterFirstStepFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new RegisterFirstStepFragment();
    }
}
