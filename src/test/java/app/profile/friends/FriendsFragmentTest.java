/*
 * Robolectric tests that drive the friends list on the own profile against a local account server,
 * reading the visible rows back as one string. seed fills a server with the local user "me" and
 * three others. Ann is a friend in a game session, Dan is a friend forced offline, and Eve has a
 * pending request from me. openList resets the shared services and opens the window. rows() turns
 * each visible RecyclerView child into text, so each check is a string compare. refresh() makes
 * the list reload right away instead of waiting for the timer. Each test stops the server in
 * finally.
 */
package app.profile.friends;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import app.navigation.addfriends.AddFriendsFragment;
import app.ui.profile2.PublicProfileFragment;
import app.navigation.ownprofile.OwnProfileFragment;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    /**
     * Replaced by seed when the server is restarted, so it always points at the server the window
     * currently talks to.
     */
    private AccountServer server;
    /**
     * Reassigned by each seed call, so after a restart they are the new server's users.
     */
    private AccountServer.User me, dan;
    private MainActivity window;

    /** Rows and statuses; a removal shows after the timed refresh; the error row's retry reloads; taps open profile and add-friends. */
    @Test
    public void friendsListShowsServerStateAndNavigates() throws Exception {
        seed(AccountServer.start());
        try {
            openList();
            // Ann shows her in-game name and the online dot, Dan is a friend with no game, Eve is
            // pending from my request, and "+" is the trailing add-friends row.
            String all = "Ann|AnnInGame|on;Dan|Offline|;Eve|Pending|;+;";
            assertTrue(rows(), GameWindow.await(() -> rows().equals(all), 10000));
            // A non-null timer shows the fragment has scheduled its timed refresh once the list
            // loaded.
            assertNotNull(GameWindow.shown(window, FriendsFragment.class).refreshTimer);

            // After Dan blocks me, the next reload leaves Dan out of my list.
            server.block(dan.scid, me.scid);
            refresh();
            assertTrue(rows(), GameWindow.await(() -> rows().equals("Ann|AnnInGame|on;Eve|Pending|;+;"), 5000));

            // The port is kept so the restarted server answers at the same base URL the window
            // already uses.
            int port = java.net.URI.create(server.baseUrl()).getPort();
            server.stop();
            // Reloading while the server is down must put the error row, with its retry button, in
            // the list.
            refresh();
            assertTrue(GameWindow.await(() -> find(R.id.errorRetryButton) != null, 5000));
            String token = me.token;
            // The new server has no block, so once it is reached again the full list, Dan
            // included, comes back.
            seed(AccountServer.start(port));
            // The new server's "me" gets a fresh token, so the old one is written back through
            // reflection to match the token the window was opened with.
            Field field = AccountServer.User.class.getDeclaredField("token");
            field.setAccessible(true);
            field.set(me, token);
            find(R.id.errorRetryButton).performClick();
            assertTrue(rows(), GameWindow.await(() -> rows().equals(all), 5000));

            ((RecyclerView) find(R.id.friendsList)).getChildAt(0).performClick();
            // Row 0 is Ann, so the tap must open a public profile page.
            assertTrue(GameWindow.await(() -> GameWindow.shown(window, PublicProfileFragment.class) != null, 5000));
            window.onBackPressed();
            // Going back returns to the own profile, where the add-friends button is found again.
            assertTrue(GameWindow.await(() -> find(R.id.addFriendsButton) != null, 5000));
            find(R.id.addFriendsButton).performClick();
            assertTrue(GameWindow.await(() -> GameWindow.shown(window, AddFriendsFragment.class) != null, 5000));
        } finally {
            server.stop();
        }
    }

    /** A received request's row opens the sender's profile; Accept and Cancel request there show in the list on going back. */
    @Test
    public void profileActionsShowInTheListOnGoingBack() throws Exception {
        seed(AccountServer.start());
        // Bob sends a request to me, so his row shows Pending between Ann and Dan.
        server.addRequest(server.addUser(null, null, "Bob", "avatar_3").scid, me.scid);
        try {
            openList();
            assertTrue(GameWindow.await(() -> rows().startsWith("Ann|AnnInGame|on;Bob|Pending|;Dan"), 10000));
            // Row 1 is Bob: accepting swaps Accept for Remove friend, which marks him as a friend.
            act(1, R.id.acceptButton, R.id.removeFriendButton);
            assertTrue(GameWindow.await(() -> rows().startsWith("Ann|AnnInGame|on;Bob|Offline|;Dan|Offline|;Eve|Pending|;"), 5000));
            // Once Bob is added, row 3 is Eve; cancelling my request swaps the button to Add
            // friend, and on return her row is gone.
            act(3, R.id.cancelRequestButton, R.id.addFriendButton);
            assertTrue(GameWindow.await(() -> rows().equals("Ann|AnnInGame|on;Bob|Offline|;Dan|Offline|;+;"), 5000));
        } finally {
            server.stop();
        }
    }

    private void openList() throws InterruptedException {
        app.friends.SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
        services.clear(); // a fresh launch: no own profile kept, the remote config fetched anew
        services.sessionTracker.finish();
        window = GameWindow.open(server, me, me, "");
        // The own profile's page fragment shows once the window has loaded the profile.
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.PageFragment.class) != null, 5000));
        GameWindow.settle(1500); // once loaded, the own profile shows the list under its header
    }

    /** Opens the row's profile, presses button, waits for the next one, goes back and lets the page change end. */
    private void act(int row, int button, int next) throws InterruptedException {
        ((RecyclerView) find(R.id.friendsList)).getChildAt(row).performClick();
        // The button must be shown and enabled, not just present, before it is tapped.
        assertTrue(GameWindow.await(() -> find(button) != null && find(button).isEnabled(), 5000));
        find(button).performClick();
        assertTrue(GameWindow.await(() -> find(next) != null && find(next).isEnabled(), 5000));
        window.onBackPressed();
        // Lets the back animation finish, so the next find reads the list and not the closing
        // page.
        GameWindow.settle(1200);
    }

    /** What the refresh timer runs, once the cached list has expired. */
    private static void refresh() {
        // Setting lastRefresh to 0 makes the cached list count as expired, so the task reloads
        // instead of reusing it.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().lastRefresh = 0;
        new FriendsFragment.RefreshTask().run();
    }

    private void seed(AccountServer started) {
        server = started;
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        AccountServer.User ann = server.addUser(null, null, "Ann", "avatar_2");
        dan = server.addUser(null, null, "Dan", "avatar_3");
        AccountServer.User eve = server.addUser(null, null, "Eve", "avatar_3");
        server.makeFriends(me.scid, ann.scid);
        server.makeFriends(me.scid, dan.scid);
        // Dan gets no online dot and shows "Offline" even though he is a friend.
        dan.forcedOffline = true;
        server.addRequest(me.scid, eve.scid);
        server.setGameSession(ann.scid, "game", "AnnInGame");
        // Refresh rate and cache time are both 60000 ms, longer than any wait here, so list
        // changes show only through refresh().
        server.setRemoteConfig("{\"friendsRefreshRate\":60000,\"friendsCacheTime\":60000}");
    }

    private View find(int id) {
        // Searches the whole window's view tree and returns null when no such view is shown, which
        // the waits rely on.
        return GameWindow.find(window.getWindow().getDecorView(), id);
    }

    /** Each row as name|status or in-game name|online indicator; "+" for the add-friends row. */
    private String rows() {
        StringBuilder out = new StringBuilder();
        RecyclerView list = (RecyclerView) find(R.id.friendsList);
        // A missing list yields an empty string, so a wait keeps polling until the list appears.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.friendNameLabel), status = row.findViewById(R.id.friendStatusLabel),
                    playing = row.findViewById(R.id.friendPlayingNameLabel);
            // A row with no name label is the add-friends row. Otherwise the in-game name replaces
            // the status when it is shown, e.g. "Ann|AnnInGame|on".
            out.append(name == null ? "+" : name.getText() + "|" + (playing.isShown() ? playing : status).getText() + "|"
                    + (row.findViewById(R.id.onlineStatusIndicator).isShown() ? "on" : "")).append(';');
        }
        return out.toString();
    }
}
