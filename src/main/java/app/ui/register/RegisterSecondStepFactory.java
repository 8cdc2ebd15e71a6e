/*
 * Supplier that builds a fresh RegisterSecondStepFragment on each invoke, through a single shared
 * stateless INSTANCE.
 */
package app.ui.register;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RegisterSecondStepFactory extends Lambda implements Function0 {
    public static final RegisterSecondStepFactory INSTANCE = new RegisterSecondStepFactory();

    public RegisterSecondStepFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new RegisterSecondStepFragment();
    }
}
