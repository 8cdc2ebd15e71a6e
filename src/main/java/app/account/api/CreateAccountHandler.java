package app.account.api;

import kotlin.d.b.h;
import kotlin.d.b.j;
import kotlin.d.b.t;

import org.json.JSONObject;

/**
 * Binds handleResponse of the given AccountApi as a one-argument function; getName and
 * getSignature must keep naming the method invoke calls.
 */
public final class CreateAccountHandler extends h implements kotlin.d.a.b_2 {
    public CreateAccountHandler(AccountApi api) {
        super(1, api);
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        j.b(json, "p1");
        return ((AccountApi) this.receiver).handleResponse(json);
    }

    @Override
    public final String getName() {
        return "handleResponse";
    }

    @Override
    public final kotlin.h.d getOwner() {
        return t.a(AccountApi.class);
    }

    @Override
    public final String getSignature() {
        return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
    }
}
