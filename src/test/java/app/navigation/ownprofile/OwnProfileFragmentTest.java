/*
 * Robolectric UI tests of the own-profile screen in MainActivity, each against a fresh
 * AccountServer and user. openParts adds an unconsented "news" scope, opens the window for that
 * user and opens the own-profile parts. It then keeps the shown page's view for the tests. The
 * tests cover a player with no name being held on the own profile with a scan view under it, the
 * name-limit check, and saving name and avatar. They also cover the account section's marketing
 * and consent switches and logout.
 */
package app.navigation.ownprofile;

import static org.junit.Assert.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.friends.RemoteConfiguration;
import app.navigation.ProfileTopAreaFragment;
import app.navigation.scancode.ScanCodeFragment;
import app.profile.friends.FriendsFragment;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileFragmentTest {
    /**
     * Each test gets its own server and user from start; window and page are filled by openParts
     * or by the test itself.
     */
    private AccountServer server;
    private AccountServer.User me;
    private MainActivity window;
    private View page;

    @Before
    public void start() {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
    }

    /** The game has an account: its own profile loads; a tap on its header opens its parts. */
    private void openParts() throws Exception {
        // The scope makes the consent container show exactly one switch.
        server.addScope(me.scid, "news", false);
        window = GameWindow.open(server, me, me, "");
        GameWindow.openOwnProfileParts(window);
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.class) != null, 5000));
        page = GameWindow.shown(window, OwnProfileFragment.class).getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A player without a name yet gets the own profile; the forced view stays under its header, back goes below it. */
    @Test
    public void forcedViewStaysVisibleOnceTheProfileLoads() throws Exception {
        // Replaces start's user with one that has no name, for this test only.
        me = server.addUser("new@example.com", null, null, "avatar_1");
        // Asked for "scan-code", the window still shows the own-profile page first; the scan view
        // is expected under it after 500 ms.
        window = GameWindow.open(server, me, me, "scan-code");
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.PageFragment.class) != null, 5000));
        GameWindow.settle(500);
        assertNotNull(GameWindow.shown(window, ScanCodeFragment.class));
        // Back removes the scan view and lands on the friends list.
        window.onBackPressed();
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, FriendsFragment.class) != null && GameWindow.shown(window, ScanCodeFragment.class) == null, 5000));
    }

    /** Name and avatar are saved together and shown in the header; a name outside the limits is refused before any call. */
    @Test
    public void nameAndAvatarAreSavedATooLongNameIsRefused() throws Exception {
        openParts();
        // Limits 2 to 8: "Much too long" has 13 characters and is refused with an error before any
        // call, so the server keeps "Me". "Meg", with 3, passes.
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(new JSONObject("{\"nameLengthLimits\":[2,8]}")));
        TextView name = page.findViewById(R.id.ownProfileName);
        name.setText("Much too long");
        page.findViewById(R.id.saveAvatarButton).performClick();
        assertTrue(GameWindow.error(window).contains("Check your name"));
        assertEquals("Me", server.user(me.scid).name);

        // Tapping avatar position 1 picks "avatar_2", which the server then holds together with
        // the new name.
        name.setText("Meg");
        ((RecyclerView) page.findViewById(R.id.avatarList)).findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.saveAvatarButton).performClick();
        assertTrue(GameWindow.await(() -> "Meg".equals(server.user(me.scid).name) && "avatar_2".equals(server.user(me.scid).avatar), 5000));
        GameWindow.settle(300);
        // Closing returns to the friends list, whose header shows the new name while the activity
        // stays open.
        GameWindow.find(window.getWindow().getDecorView(), R.id.nav_area_close_button).performClick();
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, FriendsFragment.class) != null, 5000));
        View header = GameWindow.shown(window, ProfileTopAreaFragment.class).getView();
        assertEquals("Meg", ((TextView) header.findViewById(R.id.topAreaName)).getText().toString());
        assertFalse(window.isFinishing());
    }

    @Test
    public void accountSectionShowsTheAccountSwitchesReachTheServerLogoutTellsTheGame() throws Exception {
        openParts();
        // Waits for the one "news" switch; the account info then shows the email.
        assertTrue(GameWindow.await(() -> ((LinearLayout) page.findViewById(R.id.consentContainer)).getChildCount() == 1, 5000));
        assertEquals("me@example.com", ((TextView) page.findViewById(R.id.accountInfoText)).getText().toString());
        ((CompoundButton) page.findViewById(R.id.marketingSwitch)).setChecked(true);
        ((CompoundButton) ((LinearLayout) page.findViewById(R.id.consentContainer)).getChildAt(0)).setChecked(true);
        // Turning on marketing and the single consent must reach the server as acceptMarketing and
        // a consented "news" scope.
        assertTrue(GameWindow.await(() -> server.user(me.scid).acceptMarketing && server.user(me.scid).scopes.get("news"), 5000));
        page.findViewById(R.id.logoutButton).performClick();
        // Logout is passed to the engine as exactly one call starting with "SupercellId.logOut".
        assertEquals(1, EngineState.callsStartingWith("SupercellId.logOut").size());
    }
}
