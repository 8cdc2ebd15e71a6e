package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.login.LoginFragment;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorFragmentTest {
    private AccountServer server;
    private AccountServer.User ann;
    private AccountServer.User bob;

    @Before
    public void setUp() {
        server = AccountServer.start();
        ann = server.addUser("ann@example.com", null, "Ann", "avatar_1");
        bob = server.addUser(null, "+358401234567", "Bob", "avatar_2");
        EngineState.reset();
        // No game account token: saved accounts lead to the selector.
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", false, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> hits() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.hits;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and waits for dialogs and page changes to finish before the next check.
     */
    private static void click(View row, int id) throws InterruptedException {
        row.findViewById(id).performClick();
        GameWindow.settle(1200);
    }

    @Test
    public void listsAccountsForgetsOneThroughDialogAndLogsInWithTheOther() throws Exception {
        // Both accounts have tokens and no error, so either can log in directly.
        EngineState.accounts.add(new IdAccount(ann.scid, "ann@example.com", null, ann.token, "player-ann", null, true));
        EngineState.accounts.add(new IdAccount(bob.scid, null, "+358401234567", bob.token, null, null, true));
        MainActivity window = GameWindow.open("");
        assertNotNull(GameWindow.shown(window, ProfileSelectorFragment.class));
        LinearLayout list = window.findViewById(R.id.profileList);
        assertEquals(2, list.getChildCount());
        View annRow = list.getChildAt(0);
        View bobRow = list.getChildAt(1);
        assertEquals("ann@example.com", text(annRow, R.id.accountEmailView));
        assertEquals("player-ann", text(annRow, R.id.accountPlayerIdView));
        // The phone number is shown grouped and wrapped in the Unicode left-to-right embedding
        // marks, so its digits keep their order in right-to-left layouts.
        assertEquals("\u202a+358 40 1234567\u202c", text(bobRow, R.id.accountEmailView));
        // An account with no player id hides that line instead of showing it empty.
        assertEquals(View.GONE, bobRow.findViewById(R.id.accountPlayerIdView).getVisibility());

        // Cancel closes the dialog and keeps the account.
        click(annRow, R.id.deleteAccountButton);
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) window.getSupportFragmentManager().findFragmentByTag("popupDialog");
        assertTrue(GameWindow.texts(dialog.getView()).contains("Forget this ID?"));
        // A scale of 1 shows the dialog's opening animation has ended.
        assertEquals(1f, dialog.getView().findViewById(R.id.dialogContainer).getScaleX(), 0.01f);
        click(dialog.getView(), R.id.cancelButton);
        assertNull(window.getSupportFragmentManager().findFragmentByTag("popupDialog"));
        assertTrue(EngineState.callsStartingWith("SupercellId.forgetAccount").isEmpty());

        click(annRow, R.id.deleteAccountButton);
        dialog = (ConfirmDialogFragment) window.getSupportFragmentManager().findFragmentByTag("popupDialog");
        click(dialog.getView(), R.id.okButton);
        assertNull(window.getSupportFragmentManager().findFragmentByTag("popupDialog"));
        // Confirming records one forget call with Ann's scid and email.
        assertEquals(Arrays.asList("SupercellId.forgetAccount(" + ann.scid + ", ann@example.com)"),
                EngineState.callsStartingWith("SupercellId.forgetAccount"));
        assertEquals(1, list.getChildCount());
        // Only Ann's row is removed; Bob's existing row view moves to the top.
        assertEquals(bobRow, list.getChildAt(0));

        click(bobRow, R.id.profileAccountView);
        List<String> loads = EngineState.callsStartingWith("SupercellId.loadAccount");
        assertEquals(1, loads.size());
        // Logging in with a saved account loads it by its token, and the window then finishes.
        assertTrue(loads.get(0), loads.get(0).contains(bob.token));
        assertTrue(window.isFinishing());
        // Each of the four clicks must be logged under Saved Credentials.
        for (String label : new String[]{"Forget saved credentials", "Cancel forget saved credentials",
                "Confirm forget saved credentials", "Login with saved credentials"}) {
            assertTrue(label, hits().stream().anyMatch(h -> h.contains("Saved Credentials/click/" + label + "/")));
        }
    }

    @Test
    public void accountsWithErrorOrNoTokenAndAnotherIdOpenTheLoginPage() throws Exception {
        EngineState.accounts.add(new IdAccount(ann.scid, "ann@example.com", null, ann.token, "player-ann", "expired", true));
        // Bob's token is empty, so tapping him cannot load the account.
        EngineState.accounts.add(new IdAccount(bob.scid, null, "+358401234567", "", null, null, true));
        MainActivity window = GameWindow.open("");
        LinearLayout list = window.findViewById(R.id.profileList);

        // Ann's "expired" error shows the error dialog and opens the login page with her email.
        click(list.getChildAt(0), R.id.profileAccountView);
        DialogFragment error = (DialogFragment) window.getSupportFragmentManager().findFragmentByTag("errorDialog");
        assertTrue(GameWindow.texts(error.getView()).contains("Your login has expired."));
        assertEquals("ann@example.com", loginField(window));
        error.dismiss();
        // After the dialog is dismissed, going back returns to the selector.
        window.onBackPressed();
        GameWindow.settle(1200);

        click(list.getChildAt(1), R.id.profileAccountView);
        assertNotNull(window.getSupportFragmentManager().findFragmentByTag("errorDialog"));
        // For a phone-only account, the login field is prefilled with the phone number.
        assertEquals("+358401234567", loginField(window));
        ((DialogFragment) window.getSupportFragmentManager().findFragmentByTag("errorDialog")).dismiss();
        window.onBackPressed();
        GameWindow.settle(1200);

        click(window.findViewById(android.R.id.content), R.id.loginWithAnotherIdButton);
        // The other-ID button opens the login page empty and loads nothing.
        assertEquals("", loginField(window));
        assertTrue(EngineState.callsStartingWith("SupercellId.loadAccount").isEmpty());
        assertTrue(hits().stream().anyMatch(h -> h.contains("Saved Credentials/click/Log in with other ID/")));
    }

    /**
     * Fails the test unless the login page is shown, then returns its email field text.
     */
    private static String loginField(MainActivity window) {
        LoginFragment login = GameWindow.shown(window, LoginFragment.class);
        assertNotNull("login page shown", login);
        return ((TextView) login.getView().findViewById(R.id.loginEmailField)).getText().toString();
    }
}
