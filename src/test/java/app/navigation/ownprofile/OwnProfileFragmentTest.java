package app.navigation.ownprofile;

import static org.junit.Assert.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileFragmentTest {
    private AccountServer server;
    private AccountServer.User me;
    private View page;

    /** The game has an account: its own profile opens once loaded. */
    @Before
    public void openOwnProfile() throws Exception {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        server.addScope(me.scid, "news", false);
        MainActivity window = GameWindow.open(server, me, me, "");
        assertTrue(GameWindow.await(() -> GameWindow.shown(window, OwnProfileFragment.class) != null, 5000));
        page = GameWindow.shown(window, OwnProfileFragment.class).getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void chosenAvatarIsSavedAtTheServer() throws Exception {
        RecyclerView avatars = page.findViewById(R.id.avatarList);
        avatars.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.saveAvatarButton).performClick();
        assertTrue(GameWindow.await(() -> "avatar_2".equals(server.user(me.scid).avatar), 5000));
    }

    @Test
    public void accountSectionShowsTheAccountSwitchesReachTheServerLogoutTellsTheGame() throws Exception {
        assertTrue(GameWindow.await(() -> ((LinearLayout) page.findViewById(R.id.consentContainer)).getChildCount() == 1, 5000));
        assertEquals("me@example.com", ((TextView) page.findViewById(R.id.accountInfoText)).getText().toString());
        ((CompoundButton) page.findViewById(R.id.marketingSwitch)).setChecked(true);
        ((CompoundButton) ((LinearLayout) page.findViewById(R.id.consentContainer)).getChildAt(0)).setChecked(true);
        assertTrue(GameWindow.await(() -> server.user(me.scid).acceptMarketing && server.user(me.scid).scopes.get("news"), 5000));
        page.findViewById(R.id.logoutButton).performClick();
        assertEquals(1, EngineState.callsStartingWith("SupercellId.logOut").size());
    }
}
