package app.account.api;

import kotlin.d.b.j;
import kotlin.d.b.k;

import org.json.JSONObject;

/**
 * Yields true for every response object; what the body holds never changes the result.
 */
public final class CreateAccountValidator extends k implements kotlin.d.a.b_2 {
    public static final CreateAccountValidator INSTANCE = new CreateAccountValidator();

    public CreateAccountValidator() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        j.b((JSONObject) obj, "it");
        return Boolean.valueOf(true);
    }
}
