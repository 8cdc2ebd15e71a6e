/*
 * Function object bound to an IdSubscriptions.Scope.Parser that turns a reply JSONObject into an
 * IdSubscriptions.Scope. AccountApi.setMarketingConsent builds it with the DEFAULT parser as its
 * second then step.
 */
package app.account.api;

import app.account.model.IdSubscriptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class ScopeParser extends FunctionReference implements Function1 {
    public ScopeParser(IdSubscriptions.Scope.Parser parser) {
        // The parser becomes the bound receiver, so each instance parses with whichever parser it
        // was given.
        super(1, parser);
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        // A null argument throws here and never reaches the parser.
        Intrinsics.checkParameterIsNotNull(json, "p1");
        return ((IdSubscriptions.Scope.Parser) this.receiver).parse(json);
    }

    @Override
    public final String getName() {
        // Name, owner and signature serve Kotlin reflection only; invoke calls parse directly.
        return "parse";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(IdSubscriptions.Scope.Parser.class);
    }

    @Override
    public final String getSignature() {
        return "parse(Lorg/json/JSONObject;)Lcom/sellerex/id/model/IdSubscriptions$Scope;";
    }
}
