/*
 * Wraps the account endpoints as asynchronous calls. Each public method builds a parameter map and
 * sends it with the inherited get or post, then chains two Kovenant then steps onto the promise.
 * The first step is a function object bound to this instance that runs the reply JSON through
 * handleResponseData or handleResponse. The second step turns that JSON into the result type.
 * Methods taking email or phone prefer email when both are set, and return an already failed
 * promise when both are null, so no request is sent.
 */
package app.account.api;

import app.account.model.AccountInfo;
import app.account.model.IdSubscriptions;
import app.account.model.SystemConnection;

import com.sellerex.id.SupercellId;

import java.util.Collections;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

public class AccountApi extends ApiClient {
    /**
     * Both arguments go to ApiClient unchanged, and every request below is sent through that base
     * client.
     */
    public AccountApi(String url, String value) {
        super(url, value);
    }

    public final Promise<AccountInfo, Exception> getAccountInfo() {
        // The reply passes through handleResponseData before AccountInfoFactory builds the
        // AccountInfo; an exception in either step fails the returned promise instead of throwing
        // here.
        Promise handled = KovenantApi.then(get("/api/account/info.get", Collections.emptyMap()), new AccountInfoHandler(this));
        Promise<AccountInfo, Exception> result = KovenantApi.then(handled, AccountInfoFactory.INSTANCE);
        return result;
    }

    public final Promise<SystemConnection.Created, Exception> confirmAccountCreation(String email, String phone, String pin) {
        Map params;
        // A null pin throws at once, before the email and phone check and before any request,
        // rather than failing the promise.
        Intrinsics.checkParameterIsNotNull(pin, "pin");
        // With both identifiers set, only the email and the pin are sent.
        if (email != null) {
            params = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
        } else if (phone != null) {
            params = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
        } else {
            // With neither identifier the caller still gets a promise, already failed with
            // ApiException("generic") in the global Kovenant context, so this case reaches the
            // same failure handlers as a server error.
            Promise<SystemConnection.Created, Exception> failed = Promise.Companion.ofFail(new ApiException("generic"), Kovenant.INSTANCE.getContext());
            return failed;
        }
        Promise handled = KovenantApi.then(post("/api/account/create.confirm", params), new ConfirmAccountHandler(this));
        Promise<SystemConnection.Created, Exception> result = KovenantApi.then(handled, SystemConnectionFactory.INSTANCE);
        return result;
    }

    public final Promise<Boolean, Exception> createAccount(String email, String phone, boolean acceptMarketing) {
        Map params;
        if (email != null) {
            // The language is read from the shared services at call time, and accept_marketing
            // becomes the string "true" or "false"; createAccount(null, "123", true) posts lang,
            // accept_marketing=true, g-recaptcha-response and phone=123.
            params = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), TuplesKt.to("accept_marketing", !acceptMarketing ? "false" : "true"), TuplesKt.to("g-recaptcha-response", "null"), TuplesKt.to("email", email));
        } else if (phone != null) {
            params = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), TuplesKt.to("accept_marketing", !acceptMarketing ? "false" : "true"), TuplesKt.to("g-recaptcha-response", "null"), TuplesKt.to("phone", phone));
        } else {
            Promise<Boolean, Exception> failed = Promise.Companion.ofFail(new ApiException("generic"), Kovenant.INSTANCE.getContext());
            return failed;
        }
        Promise handled = KovenantApi.then(post("/api/account/create", params), new CreateAccountHandler(this));
        // CreateAccountValidator ignores the reply content and yields true, so success always
        // carries true and any error appears only as a failed promise.
        Promise<Boolean, Exception> result = KovenantApi.then(handled, CreateAccountValidator.INSTANCE);
        return result;
    }

    public final Promise<IdSubscriptions.Scope, Exception> setMarketingConsent(String scopeId, boolean set) {
        Intrinsics.checkParameterIsNotNull(scopeId, "scopeId");
        // For example, ("news", false) posts marketing_scope=news and
        // marketing_scope_consent=false.
        Promise handled = KovenantApi.then(post("/api/account/settings.setConsent", MapsKt.mapOf(TuplesKt.to("marketing_scope", scopeId), TuplesKt.to("marketing_scope_consent", set ? "true" : "false"))), new SetConsentHandler(this));
        // ScopeParser holds IdSubscriptions.Scope.DEFAULT as its bound receiver and calls parse on
        // it with the handled reply.
        Promise<IdSubscriptions.Scope, Exception> result = KovenantApi.then(handled, new ScopeParser(IdSubscriptions.Scope.DEFAULT));
        return result;
    }

    public final Promise<IdSubscriptions, Exception> setMarketingPreference(boolean set) {
        // Only the accept_marketing flag is posted, yet the reply is parsed into a full
        // IdSubscriptions through the DEFAULT parser.
        Promise handled = KovenantApi.then(post("/api/account/settings.set", MapsKt.mapOf(TuplesKt.to("accept_marketing", set ? "true" : "false"))), new SetSettingsHandler(this));
        Promise<IdSubscriptions, Exception> result = KovenantApi.then(handled, new SubscriptionsParser(IdSubscriptions.DEFAULT));
        return result;
    }

    public final Promise<IdSubscriptions, Exception> getSettings() {
        Promise handled = KovenantApi.then(get("/api/account/settings.get", Collections.emptyMap()), new SettingsHandler(this));
        Promise<IdSubscriptions, Exception> result = KovenantApi.then(handled, new SettingsSubscriptionsParser(IdSubscriptions.DEFAULT));
        return result;
    }

    public final Promise<Boolean, Exception> login(String email, String phone) {
        Map params;
        if (email != null) {
            // Language, game and environment are read from the shared services on every call, so
            // changes there apply to the next login.
            params = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), TuplesKt.to("email", email), TuplesKt.to("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getGame()), TuplesKt.to("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getEnvironment()));
        } else if (phone != null) {
            params = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), TuplesKt.to("phone", phone), TuplesKt.to("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getGame()), TuplesKt.to("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getEnvironment()));
        } else {
            Promise<Boolean, Exception> failed = Promise.Companion.ofFail(new ApiException("generic"), Kovenant.INSTANCE.getContext());
            return failed;
        }
        Promise handled = KovenantApi.then(post("/api/account/login", params), new LoginHandler(this));
        // As in createAccount, the Boolean is fixed at true, and only a failed promise reports an
        // error.
        Promise<Boolean, Exception> result = KovenantApi.then(handled, LoginResultValidator.INSTANCE);
        return result;
    }

    public final Promise<SystemConnection, Exception> confirmLogin(String email, String phone, String pin) {
        Map params;
        Intrinsics.checkParameterIsNotNull(pin, "pin");
        if (email != null) {
            params = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
        } else if (phone != null) {
            params = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
        } else {
            Promise<SystemConnection, Exception> failed = Promise.Companion.ofFail(new ApiException("generic"), Kovenant.INSTANCE.getContext());
            return failed;
        }
        Promise handled = KovenantApi.then(post("/api/account/login.confirm", params), new LoginConfirmHandler(this));
        // Unlike confirmAccountCreation, the reply goes through SystemConnection.DEFAULT's parse
        // rather than a constructor, and the result type is the general SystemConnection.
        Promise<SystemConnection, Exception> result = KovenantApi.then(handled, new SystemConnectionParser(SystemConnection.DEFAULT));
        return result;
    }

    public final Promise<Boolean, Exception> validateLogin(String email, String phone, String pin) {
        Map params;
        Intrinsics.checkParameterIsNotNull(pin, "pin");
        if (email != null) {
            params = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
        } else if (phone != null) {
            params = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
        } else {
            Promise<Boolean, Exception> failed = Promise.Companion.ofFail(new ApiException("generic"), Kovenant.INSTANCE.getContext());
            return failed;
        }
        Promise handled = KovenantApi.then(post("/api/account/login.validate", params), new ValidateLoginHandler(this));
        // The result is the isBound field of the handled reply, and a missing or non-boolean field
        // fails the promise.
        Promise<Boolean, Exception> result = KovenantApi.then(handled, IsBoundReader.INSTANCE);
        return result;
    }
}
