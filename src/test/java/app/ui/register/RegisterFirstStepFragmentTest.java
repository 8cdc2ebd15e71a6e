/*
 * Tests the registration first step in a Robolectric window. Before each test an AccountServer
 * holding one user starts, a window opens, and a click on the home page's register button brings
 * up the email page. Submitting an email, by the continue button or the keyboard's done action,
 * either shows the server's refusal as an error or stores a pending registration in EngineState
 * and opens the PIN page. The PIN is checked against the code the server recorded for that email.
 * The done page's OK then hands the bound account back to the game. The helpers find views from
 * the window's decor view and search the analytics hits for the marketing choice.
 */
package app.ui.register;

import static org.junit.Assert.*;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterFirstStepFragmentTest {
    /**
     * A new server is started in openFirstStep for each test and stopped in stop, so users made by
     * one test are not seen by another.
     */
    private AccountServer server;
    private MainActivity window;

    /** The game has no account: the home page's register button opens the first step. */
    @Before
    public void openFirstStep() throws Exception {
        server = AccountServer.start();
        AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
        window = GameWindow.open(server, null, me, "");
        window.findViewById(R.id.homeRegisterButton).performClick();
        // The wait is capped at 5000 ms, so a first step that never opens fails the assertion
        // instead of hanging the run.
        assertTrue(GameWindow.await(() -> view(R.id.registerEmailField) != null, 5000));
    }

    @After
    public void stop() {
        server.stop();
    }

    private View view(int id) {
        // Searching from the decor view reaches views of any fragment in the window; the awaits
        // treat a null result as a page not yet shown.
        return GameWindow.find(window.getWindow().getDecorView(), id);
    }

    private boolean marketingEvent(String accept) {
        // Matches on a substring of each recorded hit, so passing "true" or "false" picks the
        // checkbox state that was sent with the event.
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.hits.stream().anyMatch(h -> h.contains("Accept marketing/Selection/" + accept + "/"));
    }

    @Test
    public void newEmailThroughPinToDoneOpensTheProfileOfTheBoundAccount() throws Exception {
        ((EditText) view(R.id.registerEmailField)).setText("new@example.com");
        ((CheckBox) view(R.id.registerMarketingCheckBox)).setChecked(true);
        view(R.id.registerContinueButton).performClick();
        assertTrue(GameWindow.await(() -> view(R.id.registerPinField) != null, 5000));
        assertEquals("new@example.com", EngineState.pendingRegistration.getEmail());
        assertTrue(marketingEvent("true"));

        String pin = server.lastPin("new@example.com");
        ((EditText) view(R.id.registerPinField)).setText("000000".equals(pin) ? "111111" : "000000");
        view(R.id.registerConfirmButton).performClick();
        assertTrue(GameWindow.error(window).contains("Wrong code"));
        // A wrong code must not create the account on the server.
        assertNull(server.userByLogin("new@example.com"));

        ((EditText) view(R.id.registerPinField)).setText(pin);
        view(R.id.registerConfirmButton).performClick();
        assertTrue(GameWindow.await(() -> view(R.id.okButton) != null, 5000));
        AccountServer.User created = server.userByLogin("new@example.com");
        assertNotNull(created);
        assertTrue(created.acceptMarketing);
        // Exactly one bind call is expected, identified by the new account's accountToken at the
        // start of the call text.
        assertEquals(1, EngineState.callsStartingWith("SupercellId.bindAccount(" + created.accountToken).size());
        // The pending registration stays set until OK is pressed on the done page.
        assertEquals("new@example.com", EngineState.pendingRegistration.getEmail());

        view(R.id.okButton).performClick();
        // Waits for the call that clears the pending registration before reading the current
        // account, which is set in the same step.
        assertTrue(GameWindow.await(() -> !EngineState.callsStartingWith("SupercellId.clearPendingRegistration").isEmpty(), 5000));
        // The game's current account carries the user's token, a field separate from the
        // accountToken used in the bind call.
        assertEquals(created.token, EngineState.currentAccount.getScidToken());
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, app.profile.friends.FriendsFragment.class) != null, 5000));
    }

    /** Keyboard "done" and the button both show a server refusal; "done" with a new email moves on. */
    @Test
    public void keyboardDoneAndServerErrors() throws Exception {
        EditText email = (EditText) view(R.id.registerEmailField);
        email.setText("me@example.com");
        // The keyboard's done action submits the same way as the continue button; this address
        // already belongs to the server's user.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(GameWindow.error(window).contains("Already registered"));
        view(R.id.registerContinueButton).performClick();
        assertTrue(GameWindow.error(window).contains("Already registered"));
        // A refused email leaves no pending registration behind.
        assertNull(EngineState.pendingRegistration);

        email.setText("other@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(GameWindow.await(() -> view(R.id.registerPinField) != null, 5000));
        assertEquals("other@example.com", EngineState.pendingRegistration.getEmail());
        // The marketing checkbox was never ticked in this test, so the event reports "false".
        assertTrue(marketingEvent("false"));
    }
}
