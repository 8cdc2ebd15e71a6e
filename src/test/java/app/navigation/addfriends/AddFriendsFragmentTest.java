/*
 * End-to-end UI test of MainActivity windows against a local AccountServer. me is friends with
 * ann; ann and bob are the engine's in-game friends; dan is reachable only by profile code. The
 * invite window lists the in-game friends and sends an invite for the chosen row. The add-friends
 * window, opened by the engine, shows me's code and one suggestion whose button sends a friend
 * request. Its scan button leads to a code field that opens the public profile for the entered
 * code. Helpers wait for each window's own-profile page, find views from the decor view and count
 * list rows.
 */
package app.navigation.addfriends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;
import app.navigation.invite.InvitePlayersFragment;
import app.navigation.scancode.ScanCodeFragment;
import app.ui.profile2.PublicProfileFragment;
import com.sellerex.id.*;
import app.navigation.ownprofile.OwnProfileFragment;
import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import standin.GameWindow;
import standin.engine.*;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsFragmentTest {

    /** "invite-players" invites the chosen in-game friend; "add-friends" sends a request to a suggestion; a scanned code opens that profile. */
    @Test
    public void inviteRequestAndScannedCodeReachTheirTargets() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            AccountServer.User ann = server.addUser(null, null, "Ann", "avatar_2");
            AccountServer.User bob = server.addUser(null, null, "Bob", "avatar_3");
            AccountServer.User dan = server.addUser(null, null, "Dan", "avatar_2");
            server.makeFriends(me.scid, ann.scid);
            // EngineState is filled with configuration, signed-in account and in-game friends
            // before the first window opens.
            EngineState.reset();
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
            EngineState.currentAccount = new IdAccount(me.scid, me.email, null, me.token, "p1", null, true);
            EngineState.ingameFriends.add(new IdIngameFriend(ann.scid, "AnnInGame"));
            EngineState.ingameFriends.add(new IdIngameFriend(bob.scid, "BobInGame"));

            MainActivity invite = page(GameWindow.open(me.scid, "invite-players"));
            // Waits for both in-game friends to be listed. Row 1 is then bob, so selecting it and
            // pressing invite records one invite holding only bob.
            assertTrue(GameWindow.await(() -> rows(invite, InvitePlayersFragment.class, R.id.invitePlayersList) == 2, 10000));
            ((ViewGroup) find(invite, R.id.invitePlayersList)).getChildAt(1).performClick();
            find(invite, R.id.invitePlayersButton).performClick();
            assertTrue(GameWindow.await(() -> server.invites().size() == 1, 5000));
            assertEquals(Collections.singletonList(bob.scid), server.invites().get(0).scids);

            // This window is opened by the engine instead. Robolectric only records the started
            // intent, so the intent is taken from the application shadow and built into a
            // MainActivity by hand.
            EngineDriver.openWindow("add-friends");
            GameWindow.settle(300);
            MainActivity add = page(Robolectric.buildActivity(MainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get());
            // One suggestion is expected, and its add button sends a request to bob alone.
            assertTrue(GameWindow.await(() -> rows(add, AddFriendsFragment.class, R.id.addFriendsList) == 1, 10000));
            // The own code shown is me's profileId.
            assertEquals(me.profileId, ((TextView) find(add, R.id.addFriendsOwnCode)).getText().toString());
            find(add, R.id.suggestionAddButton).performClick();
            assertTrue(GameWindow.await(() -> server.requestsFrom(me.scid).equals(Collections.singletonList(bob.scid)), 5000));

            find(add, R.id.addFriendsScanButton).performClick();
            assertTrue(GameWindow.await(() -> GameWindow.shown(add, ScanCodeFragment.class) != null, 5000));
            ((EditText) find(add, R.id.scanCodeField)).setText("https://example.com/p?p=" + dan.profileId);
            // The entered text is a URL carrying dan's profileId as its query value; opening it
            // must show a public profile naming Dan.
            find(add, R.id.scanCodeOpenButton).performClick();
            assertTrue(GameWindow.await(() -> GameWindow.shown(add, PublicProfileFragment.class) != null
                    && GameWindow.texts(GameWindow.shown(add, PublicProfileFragment.class).getView()).contains("Dan"), 5000));
        } finally {
            server.stop();
        }
    }

    /** Once loaded (and slid in), the own profile shows the forced view under its header. */
    private static MainActivity page(MainActivity window) throws InterruptedException {
        // Waits up to 5 s for the page, then lets 1500 ms of UI work run before returning the same
        // window.
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.PageFragment.class) != null, 5000));
        GameWindow.settle(1500);
        return window;
    }

    private static View find(MainActivity window, int id) {
        return GameWindow.find(window.getWindow().getDecorView(), id);
    }

    /**
     * Returns -1 while the fragment is not shown, so a wait for a row count cannot match before
     * the list exists, even when 0 rows are expected.
     */
    private static int rows(MainActivity window, Class<? extends Fragment> type, int id) {
        return GameWindow.shown(window, type) == null ? -1 : ((ViewGroup) find(window, id)).getChildCount();
    }
}
