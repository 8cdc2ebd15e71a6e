package app.account.api;

import app.account.model.IdSubscriptions;

import kotlin.d.b.h;
import kotlin.d.b.j;
import kotlin.d.b.t;

import org.json.JSONObject;

/**
 * Binds parse of the given IdSubscriptions.Parser as a one-argument function; AccountApi passes
 * IdSubscriptions.DEFAULT. getName and getSignature must keep naming parse.
 */
public final class SettingsSubscriptionsParser extends h implements kotlin.d.a.b_2 {
    public SettingsSubscriptionsParser(IdSubscriptions.Parser parser) {
        super(1, parser);
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        j.b(json, "p1");
        return ((IdSubscriptions.Parser) this.receiver).parse(json);
    }

    @Override
    public final String getName() {
        return "parse";
    }

    @Override
    public final kotlin.h.d getOwner() {
        return t.a(IdSubscriptions.Parser.class);
    }

    @Override
    public final String getSignature() {
        return "parse(Lorg/json/JSONObject;)Lcom/sellerex/id/model/IdSubscriptions;";
    }
}
