/*
 * Robolectric tests of AccountApi against a local AccountServer, run through the same shared
 * services the SDK builds when the game launches. Each test gets a fresh server and a reset
 * EngineState whose ID configuration points at that server. It then sets up a GameApp activity and
 * launches the engine, and the server is stopped afterwards. The static helpers services, signIn
 * and assertApiError are reused by FriendApiTest. The tests walk the PIN flows for account
 * creation and login by email and by phone, read and change account info, marketing settings and
 * consent scopes, and check that server error codes reach callers unchanged.
 */
package app.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.account.model.AccountInfo;
import app.account.model.IdSubscriptions;
import app.account.model.SystemConnection;
import app.friends.SharedServices;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.SupercellId;
import com.sellerex.titan.GameApp;


import nl.komponents.kovenant.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * A new server is started in launch and stopped in stop, so no users, PINs or scopes carry
     * over between tests.
     */
    private AccountServer server;

    @Before
    public void launch() {
        // Order matters here. The server must run before its base URL goes into the configuration,
        // and EngineState is reset before that configuration is set. Both must happen before
        // activity setup and the engine launch.
        server = AccountServer.start();
        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
        Robolectric.buildActivity(GameApp.class).setup();
        // Launched with null in place of the scid FriendApiTest passes; tests that need an account
        // call signIn themselves.
        EngineDriver.launch(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The shared services as the SDK has configured them from the engine. */
    static SharedServices services() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release();
    }

    /** The engine signs in this account; the SDK picks up its token on preload. */
    static void signIn(AccountServer.User user) {
        // Copies the server user's scid, email, phone and token, so the token the SDK sends is one
        // the server issued to that user.
        EngineState.currentAccount = new IdAccount(user.scid, user.email, user.phone, user.token, "p", null, true);
        SupercellId.INSTANCE.preload();
    }

    /**
     * Blocks on the promise. A success reaches fail, whose AssertionError is an Error and so
     * escapes both catch blocks. An ApiException must carry exactly the given error code. Any
     * other exception is rethrown wrapped as an AssertionError, so a connection failure cannot
     * pass for an API error.
     */
    static void assertApiError(String error, Promise<?, Exception> promise) {
        try {
            promise.get();
            fail("expected ApiException(" + error + ")");
        } catch (ApiException e) {
            assertEquals(error, e.error);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void createConfirmLoginValidateConfirmLoginAndWrongPinRefused() throws Exception {
        AccountApi api = services().accountApi;
        // The third argument is the marketing choice; it shows up as acceptMarketing on the
        // created server user below.
        assertTrue(api.createAccount("new@example.com", null, true).get());
        // The server keeps the most recent PIN it issued for each email or phone, so the test
        // reads it directly.
        String pin = server.lastPin("new@example.com");
        assertNotNull(pin);
        // The wrong PIN is picked to differ from the real one: a real "000000" is answered with
        // "111111", anything else with "000000". The refused attempt does not spend the PIN, since
        // the real one is accepted next.
        assertApiError("invalid_pin", api.confirmAccountCreation("new@example.com", null, pin.equals("000000") ? "111111" : "000000"));
        SystemConnection.Created created = api.confirmAccountCreation("new@example.com", null, pin).get();
        AccountServer.User user = server.userByLogin("new@example.com");
        assertEquals(user.scid, created.supercellId);
        assertEquals(user.token, created.scidToken);
        assertTrue(user.acceptMarketing);

        // A login issues a fresh PIN, so the PIN is read again rather than reusing the one from
        // account creation.
        assertTrue(api.login("new@example.com", null).get());
        pin = server.lastPin("new@example.com");
        assertApiError("invalid_pin", api.validateLogin("new@example.com", null, pin.equals("000000") ? "111111" : "000000"));
        // validateLogin resolves false for this email account but true for the phone user below.
        // It does not spend the PIN, because confirmLogin then accepts the same one.
        assertFalse(api.validateLogin("new@example.com", null, pin).get());
        SystemConnection login = api.confirmLogin("new@example.com", null, pin).get();
        assertEquals(user.token, login.scidToken);
        assertEquals("new@example.com", login.email);
        // The PIN is used up once the login is confirmed.
        assertApiError("invalid_pin", api.confirmLogin("new@example.com", null, pin));

        // By phone.
        AccountServer.User bob = server.addUser(null, "+358401234567", "Bob", null);
        // Phone path: email is null and only the number identifies the account. The PIN is read
        // twice since nothing issues a new one between validate and confirm.
        assertTrue(api.login(null, "+358401234567").get());
        assertTrue(api.validateLogin(null, "+358401234567", server.lastPin("+358401234567")).get());
        assertEquals(bob.scid, api.confirmLogin(null, "+358401234567", server.lastPin("+358401234567")).get().supercellId);
    }

    @Test
    public void infoSettingsPreferenceAndConsents() throws Exception {
        // Two consent scopes are added in order, "news" consented and "offers" not; the settings
        // below list them in that order.
        AccountServer.User me = server.addUser("me@example.com", "+358400000001", "Me", null);
        server.addScope(me.scid, "news", true);
        server.addScope(me.scid, "offers", false);
        // Without signIn the settings call fails with "login_expired", as the error test below
        // shows.
        signIn(me);
        AccountApi api = services().accountApi;

        AccountInfo info = api.getAccountInfo().get();
        assertEquals(me.scid, info.supercellId);
        assertEquals("me@example.com", info.email);
        assertEquals("+358400000001", info.phone);

        IdSubscriptions settings = api.getSettings().get();
        // acceptMarketing starts false for a user made by addUser.
        assertFalse(settings.acceptMarketing);
        assertEquals(2, settings.scopes.size());
        assertEquals("news", settings.scopes.get(0).id);
        assertTrue(settings.scopes.get(0).consent);
        assertFalse(settings.scopes.get(1).consent);

        // Each setter is checked twice: in the returned value and in the user record the server
        // now holds.
        assertTrue(api.setMarketingPreference(true).get().acceptMarketing);
        assertTrue(server.user(me.scid).acceptMarketing);

        // setMarketingConsent resolves to the single changed scope rather than the whole settings
        // object.
        IdSubscriptions.Scope scope = api.setMarketingConsent("offers", true).get();
        assertEquals("offers", scope.id);
        assertTrue(scope.consent);
        assertTrue(server.user(me.scid).scopes.get("offers"));
        assertFalse(api.setMarketingConsent("news", false).get().consent);
        assertFalse(server.user(me.scid).scopes.get("news"));
    }

    @Test
    public void errorRepliesFailWithTheServersErrorAndNoIdentifierSendsNothing() throws Exception {
        // No signIn here, so getSettings gets "login_expired" while the login and creation calls
        // reach their own errors.
        AccountApi api = services().accountApi;
        server.addUser("me@example.com", null, "Me", null);
        // Server error codes arrive unchanged in ApiException.error: an unknown login gives
        // "account_not_found", a taken email "already_registered".
        assertApiError("account_not_found", api.login("nobody@example.com", null));
        assertApiError("already_registered", api.createAccount("me@example.com", null, false));
        assertApiError("login_expired", api.getSettings());

        // With the server gone, anything sent would fail with a connection error instead.
        server.stop();
        // Each of the five PIN-flow calls gets neither email nor phone. Those that take a PIN
        // still fail with "generic" even though one is supplied.
        assertApiError("generic", api.createAccount(null, null, true));
        assertApiError("generic", api.confirmAccountCreation(null, null, "123456"));
        assertApiError("generic", api.login(null, null));
        assertApiError("generic", api.validateLogin(null, null, "123456"));
        assertApiError("generic", api.confirmLogin(null, null, "123456"));
    }
}
