/*
 * Function object bound to an AccountApi that forwards a reply JSONObject to that api's
 * handleResponse, not handleResponseData; createAccount uses it as its first then step.
 */
package app.account.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class CreateAccountHandler extends FunctionReference implements Function1 {
    public CreateAccountHandler(AccountApi api) {
        // Arity one with the api as bound receiver, which invoke reads back through this.receiver.
        super(1, api);
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        // A null argument throws here and never reaches the api.
        Intrinsics.checkParameterIsNotNull(json, "p1");
        return ((AccountApi) this.receiver).handleResponse(json);
    }

    @Override
    public final String getName() {
        // Name, owner and signature describe the referenced member for Kotlin reflection and do
        // not change what invoke does.
        return "handleResponse";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(AccountApi.class);
    }

    @Override
    public final String getSignature() {
        return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
    }
}
