/*
 * Final step of AccountApi.createAccount: takes the handled reply JSON and maps it to true without
 * reading any field.
 */
package app.account.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class CreateAccountValidator extends Lambda implements Function1 {
    public static final CreateAccountValidator INSTANCE = new CreateAccountValidator();

    public CreateAccountValidator() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast and the null check are the only ways this step can fail.
        Intrinsics.checkParameterIsNotNull((JSONObject) obj, "it");
        return Boolean.valueOf(true);
    }
}
