/*
 * Robolectric tests for another user's profile page. Before each test, a deep link to Bob's
 * profile is opened, and the test waits until the page is loaded with Add friend enabled. Bob
 * already has one friend, Cy, on the local server. The tests cover the shown tag, status and
 * friend count, the count after removing a friend, a request sent through the confirm dialog, and
 * the error dialogs when the server refuses or the profile fails to load. button() returns only
 * shown views, so each wait can follow the buttons swapping as the state changes.
 */
package app.ui.profile2;

import static org.junit.Assert.*;
import android.support.v4.app.DialogFragment;
import android.view.View;
import app.navigation.ownprofile.OwnProfileFragment;
import app.sdk.core.ui.profile.friend.FriendProfileScreen;
import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PublicProfileFragmentTest {
    private AccountServer server;
    private AccountServer.User me, bob;
    private MainActivity window;

    @Before
    public void openBobFromDeepLink() throws Exception {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        bob = server.addUser(null, "+358401234567", "Bob", "avatar_3");
        server.makeFriends(bob.scid, server.addUser(null, null, "Cy", "avatar_2").scid);
        window = GameWindow.open(server, me, me, "https://example.com/friend?p=" + bob.profileId);
        // Once the own profile loads, it shows the linked page under its header.
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.PageFragment.class) != null, 5000));
        // An enabled Add friend button means the profile has loaded and Bob is not yet a friend.
        assertTrue(GameWindow.await(() -> button(R.id.addFriendButton) != null && button(R.id.addFriendButton).isEnabled(), 5000));
    }

    @After
    public void stop() {
        server.stop();
    }

    private View button(int id) {
        PublicProfileFragment page = GameWindow.shown(window, PublicProfileFragment.class);
        // Null while no profile page is shown, and also when the button exists but is hidden.
        View button = page == null ? null : page.getView().findViewById(id);
        return button != null && button.isShown() ? button : null;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) window.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void sendRequestThroughDialog() throws InterruptedException {
        // Add friend first asks for confirmation in the popup dialog, and OK sends the request.
        button(R.id.addFriendButton).performClick();
        GameWindow.settle(500);
        assertTrue(GameWindow.texts(dialog("popupDialog").getView()).contains("Send friend request?"));
        dialog("popupDialog").getView().findViewById(R.id.okButton).performClick();
    }

    /** Opened by code: the loaded profile's tag, the status the friends list would show (online in no game: offline), one friend. */
    @Test
    public void linkedProfileShowsItsTagListStatusAndOneFriend() throws Exception {
        View page = GameWindow.shown(window, PublicProfileFragment.class).getView();
        // Bob's only friend is Cy, so the count reads singular.
        assertTrue(GameWindow.await(() -> text(page, R.id.publicProfileFriendsCount).equals("1 friend"), 5000));
        assertEquals(bob.tag, text(page, R.id.publicProfileTag));
        // Bob has no game session, so he shows as Offline.
        assertEquals("Offline", text(page, R.id.publicProfileStatus));
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    /** Remove friend: the count under the name is asked again with the reloaded profile. */
    @Test
    public void removingAFriendAsksTheFriendCountAgain() throws Exception {
        server.makeFriends(me.scid, bob.scid);
        // The friendship is added on the server only, so the page is closed and opened again to
        // load it.
        window.popBackStack();
        GameWindow.settle(1500);
        window.removeEntry(new FriendProfileScreen(null, bob.scid, "Bob", "avatar_3", null, null, false));
        assertTrue(GameWindow.await(() -> button(R.id.removeFriendButton) != null && button(R.id.removeFriendButton).isEnabled(), 5000));
        View page = GameWindow.shown(window, PublicProfileFragment.class).getView();
        // Cy and me make two friends; removing me must bring the count back to one.
        assertTrue(GameWindow.await(() -> text(page, R.id.publicProfileFriendsCount).equals("2 friends"), 5000));
        button(R.id.removeFriendButton).performClick();
        assertTrue(GameWindow.await(() -> text(page, R.id.publicProfileFriendsCount).equals("1 friend"), 5000));
    }

    @Test
    public void sendingARequestThroughTheDialogReachesTheServer() throws Exception {
        sendRequestThroughDialog();
        assertTrue(GameWindow.await(() -> server.requestsTo(bob.scid).contains(me.scid), 5000));
        assertTrue(GameWindow.await(() -> button(R.id.cancelRequestButton) != null && button(R.id.cancelRequestButton).isEnabled(), 5000));
        // Once the request is sent, Cancel request replaces Add friend.
        assertTrue(button(R.id.addFriendButton) == null);
    }

    @Test
    public void refusalShowsTheErrorAndTheButtonComesBackFailedLoadShowsTheErrorAndLeaves() throws Exception {
        // The page still offers Add friend while the server already has them as friends, so the
        // request is refused.
        server.makeFriends(me.scid, bob.scid);
        sendRequestThroughDialog();
        assertTrue(GameWindow.error(window).contains("Already friends"));
        assertTrue(GameWindow.await(() -> button(R.id.addFriendButton) != null && button(R.id.addFriendButton).isEnabled(), 5000));
        window.popBackStack();
        GameWindow.settle(1500);

        // A profile opened from the friends list that fails to load: the error, then OK leaves it.
        FriendProfileScreen missing = new FriendProfileScreen("nobody", null, null, null, null, null, false);
        window.removeEntry(missing);
        assertTrue(GameWindow.await(() -> dialog("errorDialog") != null, 5000));
        assertTrue(GameWindow.texts(dialog("errorDialog").getView()).contains("Not found"));
        dialog("errorDialog").getView().findViewById(R.id.okButton).performClick();
        // OK on the error removes the failed entry from the back stack while the window stays
        // open.
        assertTrue(GameWindow.await(() -> !window.getBackStackEntries().contains(missing), 5000));
        assertFalse(window.isFinishing());
    }
}
