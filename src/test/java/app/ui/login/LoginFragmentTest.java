package app.ui.login;

import static org.junit.Assert.*;
import android.widget.EditText;
import app.ui.profile.ProfileSelectorFragment;
import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** A saved account whose login expired opens the login page with its email; PIN: wrong, then right. */
    @Test
    public void savedEmailThroughPinLoadsTheAccountWrongPinShowsTheError() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User ann = server.addUser("ann@example.com", null, "Ann", "avatar_1");
            EngineState.reset();
            // The first flag is false here, unlike the FAQ setup, so there is no game account
            // token.
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", false, true);
            // The "expired" error on the saved account makes tapping it show the error and open
            // the login page instead of loading the account.
            EngineState.accounts.add(new IdAccount(ann.scid, "ann@example.com", null, ann.token, "player-ann", "expired", true));
            MainActivity window = GameWindow.open("");
            window.findViewById(R.id.profileAccountView).performClick();
            assertTrue(GameWindow.error(window).contains("expired"));
            LoginFragment login = GameWindow.shown(window, LoginFragment.class);
            assertNotNull(login);
            assertEquals("ann@example.com", ((EditText) login.getView().findViewById(R.id.loginEmailField)).getText().toString());
            // An empty field: the input error, no request.
            ((EditText) login.getView().findViewById(R.id.loginEmailField)).setText("");
            login.getView().findViewById(R.id.loginContinueButton).performClick();
            assertTrue(GameWindow.error(window).contains("Check your input"));
            ((EditText) login.getView().findViewById(R.id.loginEmailField)).setText("ann@example.com");

            login.getView().findViewById(R.id.loginContinueButton).performClick();
            assertTrue(GameWindow.await(() -> login.getView().findViewById(R.id.loginPinField).isShown(), 5000));
            // Exactly one pending-login call was made for this email after Continue.
            assertEquals(1, EngineState.callsStartingWith("SupercellId.setPendingLoginWithEmail(ann@example.com").size());
            // lastPin returns the code the server issued for this email, so the test can type it.
            String pin = server.lastPin("ann@example.com");

            ((EditText) login.getView().findViewById(R.id.loginPinField)).setText("000000".equals(pin) ? "111111" : "000000");
            login.getView().findViewById(R.id.loginPinButton).performClick();
            assertTrue(GameWindow.error(window).contains("Wrong code"));
            // A wrong code must not load any account.
            assertTrue(EngineState.callsStartingWith("SupercellId.loadAccount").isEmpty());

            ((EditText) login.getView().findViewById(R.id.loginPinField)).setText(pin);
            login.getView().findViewById(R.id.loginPinButton).performClick();
            assertTrue(GameWindow.await(() -> !EngineState.callsStartingWith("SupercellId.loadAccount").isEmpty(), 5000));
            // The load call records the email, a null phone, the server token and true.
            assertEquals("SupercellId.loadAccount(ann@example.com, null, " + ann.token + ", true)", EngineState.callsStartingWith("SupercellId.loadAccount").get(0));
            // The pending login is cleared once after the load.
            assertEquals(1, EngineState.callsStartingWith("SupercellId.clearPendingLogin").size());
        } finally {
            server.stop();
        }
    }

    /** No saved account: the login page; the account that the PIN loads is the game's, so the next window offers it. */
    @Test
    public void loginWithoutSavedAccountIsOfferedByTheNextWindow() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            server.addUser("ann@example.com", null, "Ann", "avatar_1");
            EngineState.reset();
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", false, true);
            MainActivity window = GameWindow.open("");
            LoginFragment login = GameWindow.shown(window, LoginFragment.class);
            ((EditText) login.getView().findViewById(R.id.loginEmailField)).setText("ann@example.com");
            login.getView().findViewById(R.id.loginContinueButton).performClick();
            assertTrue(GameWindow.await(() -> login.getView().findViewById(R.id.loginPinField).isShown(), 5000));
            ((EditText) login.getView().findViewById(R.id.loginPinField)).setText(server.lastPin("ann@example.com"));
            login.getView().findViewById(R.id.loginPinButton).performClick();
            assertTrue(GameWindow.await(() -> !EngineState.callsStartingWith("SupercellId.loadAccount").isEmpty(), 5000));

            MainActivity next = GameWindow.open("");
            // A window opened after the load skips the login page and lists the account in the
            // profile selector.
            assertNull(GameWindow.shown(next, LoginFragment.class));
            assertTrue(GameWindow.texts(GameWindow.shown(next, ProfileSelectorFragment.class).getView()).contains("ann@example.com"));
        } finally {
            server.stop();
        }
    }
}
