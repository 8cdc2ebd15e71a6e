package app.account.api;

import kotlin.d.b.h;
import kotlin.d.b.j;
import kotlin.d.b.t;

import org.json.JSONObject;

/**
 * Binds handleResponseData of the given AccountApi as a one-argument function; getName and
 * getSignature must keep naming the method invoke calls.
 */
public final class LoginConfirmHandler extends h implements kotlin.d.a.b_2 {
    public LoginConfirmHandler(AccountApi api) {
        super(1, api);
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        j.b(json, "p1");
        return ((AccountApi) this.receiver).handleResponseData(json);
    }

    @Override
    public final String getName() {
        return "handleResponseData";
    }

    @Override
    public final kotlin.h.d getOwner() {
        return t.a(AccountApi.class);
    }

    @Override
    public final String getSignature() {
        return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
    }
}
