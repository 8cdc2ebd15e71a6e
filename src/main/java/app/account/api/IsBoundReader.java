/*
 * Reads the isBound flag from the handled reply as the final step of AccountApi.validateLogin. It
 * is a single shared, stateless instance.
 */
package app.account.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class IsBoundReader extends Lambda implements Function1 {
    public static final IsBoundReader INSTANCE = new IsBoundReader();

    public IsBoundReader() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            Intrinsics.checkParameterIsNotNull(json, "it");
            // getBoolean throws JSONException when isBound is missing or not a boolean.
            return json.getBoolean("isBound");
        } catch (Throwable undeclared) {
            // The throwable leaves unchanged through rethrow, so the promise fails with the
            // original JSONException rather than a wrapper.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
