package app.account.api;

import app.account.model.AccountInfo;
import app.account.model.IdSubscriptions;
import app.account.model.SystemConnection;

import com.sellerex.id.SupercellId;

import java.util.Map;

import kotlin.a.ai;
import kotlin.d.b.j;
import kotlin.k;

import nl.komponents.kovenant.bc;
import nl.komponents.kovenant.bw;

/**
 * Account endpoints. Each call hands the reply to a handleResponse or handleResponseData binding,
 * then to a converter that gives the typed result.
 */
public class AccountApi extends ApiClient {
    public AccountApi(String url, String value) {
        super(url, value);
    }

    /**
     * The reply goes through handleResponseData, then becomes an AccountInfo through its
     * JSONObject constructor.
     */
    public final bw<AccountInfo, Exception> getAccountInfo() {
        bw handled = bc.a(ApiClient.get$default(this, "/api/account/info.get", null, 2, null), new AccountInfoHandler(this));
        bw<AccountInfo, Exception> result = bc.a(handled, AccountInfoFactory.INSTANCE);
        return result;
    }

    /**
     * Email wins when both email and phone are given; the pin is sent with whichever one is used.
     */
    public final bw<SystemConnection.Created, Exception> confirmAccountCreation(String email, String phone, String pin) {
        Map params;
        j.b(pin, "pin");
        if (email != null) {
            params = ai.a(k.a("email", email), k.a("pin", pin));
        } else if (phone != null) {
            params = ai.a(k.a("phone", phone), k.a("pin", pin));
        } else {
            // With neither identifier nothing is posted, and the result carries
            // ApiException("generic"). The other methods that take email and phone follow the same
            // rule.
            bw<SystemConnection.Created, Exception> failed = bw.a_2.b(bw.d, new ApiException("generic"), null, 2, null);
            return failed;
        }
        bw handled = bc.a(post("/api/account/create.confirm", params), new ConfirmAccountHandler(this));
        bw<SystemConnection.Created, Exception> result = bc.a(handled, SystemConnectionFactory.INSTANCE);
        return result;
    }

    /**
     * Flags go out as the strings "true" or "false", and "g-recaptcha-response" is the literal
     * text "null", not a missing field. The Boolean comes from CreateAccountValidator, which
     * yields true for any reply.
     */
    public final bw<Boolean, Exception> createAccount(String email, String phone, boolean acceptMarketing) {
        Map params;
        if (email != null) {
            params = ai.a(k.a("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), k.a("accept_marketing", !acceptMarketing ? "false" : "true"), k.a("g-recaptcha-response", "null"), k.a("email", email));
        } else if (phone != null) {
            params = ai.a(k.a("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), k.a("accept_marketing", !acceptMarketing ? "false" : "true"), k.a("g-recaptcha-response", "null"), k.a("phone", phone));
        } else {
            bw<Boolean, Exception> failed = bw.a_2.b(bw.d, new ApiException("generic"), null, 2, null);
            return failed;
        }
        bw handled = bc.a(post("/api/account/create", params), new CreateAccountHandler(this));
        bw<Boolean, Exception> result = bc.a(handled, CreateAccountValidator.INSTANCE);
        return result;
    }

    /**
     * The consent flag is sent as the string "true" or "false"; the reply data is parsed into a
     * Scope by IdSubscriptions.Scope.DEFAULT.
     */
    public final bw<IdSubscriptions.Scope, Exception> setMarketingConsent(String scopeId, boolean set) {
        j.b(scopeId, "scopeId");
        bw handled = bc.a(post("/api/account/settings.setConsent", ai.a(k.a("marketing_scope", scopeId), k.a("marketing_scope_consent", set ? "true" : "false"))), new SetConsentHandler(this));
        bw<IdSubscriptions.Scope, Exception> result = bc.a(handled, new ScopeParser(IdSubscriptions.Scope.DEFAULT));
        return result;
    }

    public final bw<IdSubscriptions, Exception> setMarketingPreference(boolean set) {
        bw handled = bc.a(post("/api/account/settings.set", ai.a(k.a("accept_marketing", set ? "true" : "false"))), new SetSettingsHandler(this));
        bw<IdSubscriptions, Exception> result = bc.a(handled, new SubscriptionsParser(IdSubscriptions.DEFAULT));
        return result;
    }

    /**
     * Reply data is parsed by IdSubscriptions.DEFAULT, the same parser setMarketingPreference
     * uses.
     */
    public final bw<IdSubscriptions, Exception> getSettings() {
        bw handled = bc.a(ApiClient.get$default(this, "/api/account/settings.get", null, 2, null), new SettingsHandler(this));
        bw<IdSubscriptions, Exception> result = bc.a(handled, new SettingsSubscriptionsParser(IdSubscriptions.DEFAULT));
        return result;
    }

    /**
     * Also sends the language, game and environment taken from the shared services. The Boolean
     * comes from LoginResultValidator, which yields true for any reply.
     */
    public final bw<Boolean, Exception> login(String email, String phone) {
        Map params;
        if (email != null) {
            params = ai.a(k.a("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), k.a("email", email), k.a("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getGame()), k.a("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getEnvironment()));
        } else if (phone != null) {
            params = ai.a(k.a("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLanguage()), k.a("phone", phone), k.a("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getGame()), k.a("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getEnvironment()));
        } else {
            bw<Boolean, Exception> failed = bw.a_2.b(bw.d, new ApiException("generic"), null, 2, null);
            return failed;
        }
        bw handled = bc.a(post("/api/account/login", params), new LoginHandler(this));
        bw<Boolean, Exception> result = bc.a(handled, LoginResultValidator.INSTANCE);
        return result;
    }

    /**
     * Posted to login.confirm; the reply data is parsed into a SystemConnection by
     * SystemConnection.DEFAULT.
     */
    public final bw<SystemConnection, Exception> confirmLogin(String email, String phone, String pin) {
        Map params;
        j.b(pin, "pin");
        if (email != null) {
            params = ai.a(k.a("email", email), k.a("pin", pin));
        } else if (phone != null) {
            params = ai.a(k.a("phone", phone), k.a("pin", pin));
        } else {
            bw<SystemConnection, Exception> failed = bw.a_2.b(bw.d, new ApiException("generic"), null, 2, null);
            return failed;
        }
        bw handled = bc.a(post("/api/account/login.confirm", params), new LoginConfirmHandler(this));
        bw<SystemConnection, Exception> result = bc.a(handled, new SystemConnectionParser(SystemConnection.DEFAULT));
        return result;
    }

    /**
     * The result is the "isBound" flag of the data that handleResponseData returns.
     */
    public final bw<Boolean, Exception> validateLogin(String email, String phone, String pin) {
        Map params;
        j.b(pin, "pin");
        if (email != null) {
            params = ai.a(k.a("email", email), k.a("pin", pin));
        } else if (phone != null) {
            params = ai.a(k.a("phone", phone), k.a("pin", pin));
        } else {
            bw<Boolean, Exception> failed = bw.a_2.b(bw.d, new ApiException("generic"), null, 2, null);
            return failed;
        }
        bw handled = bc.a(post("/api/account/login.validate", params), new ValidateLoginHandler(this));
        bw<Boolean, Exception> result = bc.a(handled, IsBoundReader.INSTANCE);
        return result;
    }
}
