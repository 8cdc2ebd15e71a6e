package app.profile.friends;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import app.navigation.addfriends.AddFriendsFragment;
import app.ui.profile2.PublicProfileFragment;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import java.lang.reflect.Field;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    private AccountServer server;
    private AccountServer.User me;
    private AccountServer.User dan;

    /** Rows with statuses; a removal shows after the refresh; the error row's retry reloads; taps open the profile and add-friends. */
    @Test
    public void friendsListShowsServerStateAndNavigates() throws Exception {
        seed(AccountServer.start());
        try {
            MainActivity window = GameWindow.open(server, me, me, "");
            // The window shows the own profile once loaded; closing it brings back the list.
            assertTrue(GameWindow.await(() -> GameWindow.find(window.getWindow().getDecorView(), R.id.ownProfileCloseButton) != null, 5000));
            GameWindow.find(window.getWindow().getDecorView(), R.id.ownProfileCloseButton).performClick();
            Supplier<String> rows = () -> {
                FriendsFragment page = GameWindow.shown(window, FriendsFragment.class);
                RecyclerView list = page == null ? null : (RecyclerView) GameWindow.find(page.getView(), R.id.friendsList);
                StringBuilder out = new StringBuilder();
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    out.append(row(list.getChildAt(i))).append(';');
                }
                return out.toString();
            };
            GameWindow.settle(3000); System.out.println("DBG " + window.isFinishing() + window.getSupportFragmentManager().getFragments() + "\n" + GameWindow.texts(window.getWindow().getDecorView()));
            String all = "Ann|AnnInGame|online;Dan|Offline|;Eve|Request sent|;+;";
            assertTrue(rows.get(), GameWindow.await(() -> rows.get().equals(all), 5000));
            assertTrue(GameWindow.shown(window, FriendsFragment.class).refreshTimer != null);

            server.block(dan.scid, me.scid);
            SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().lastRefresh = 0;
            new FriendsFragment.RefreshTask().run();
            assertTrue(rows.get(), GameWindow.await(() -> rows.get().equals("Ann|AnnInGame|online;Eve|Request sent|;+;"), 5000));

            int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
            server.stop();
            SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().lastRefresh = 0;
            new FriendsFragment.RefreshTask().run();
            assertTrue(GameWindow.await(() -> GameWindow.find(window.getWindow().getDecorView(), R.id.errorRetryButton) != null, 5000));
            String token = me.token;
            seed(AccountServer.start(port));
            Field field = AccountServer.User.class.getDeclaredField("token");
            field.setAccessible(true);
            field.set(me, token);
            GameWindow.find(window.getWindow().getDecorView(), R.id.errorRetryButton).performClick();
            assertTrue(rows.get(), GameWindow.await(() -> rows.get().equals(all), 5000));

            ((RecyclerView) GameWindow.find(window.getWindow().getDecorView(), R.id.friendsList)).getChildAt(0).performClick();
            assertTrue(GameWindow.await(() -> GameWindow.shown(window, PublicProfileFragment.class) != null, 5000));
            window.onBackPressed();
            assertTrue(GameWindow.await(() -> GameWindow.find(window.getWindow().getDecorView(), R.id.addFriendsButton) != null, 5000));
            GameWindow.find(window.getWindow().getDecorView(), R.id.addFriendsButton).performClick();
            assertTrue(GameWindow.await(() -> GameWindow.shown(window, AddFriendsFragment.class) != null, 5000));
        } finally {
            server.stop();
        }
    }

    private void seed(AccountServer started) {
        server = started;
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        AccountServer.User ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
        dan = server.addUser("dan@example.com", null, "Dan", "avatar_3");
        AccountServer.User eve = server.addUser("eve@example.com", null, "Eve", "avatar_3");
        server.makeFriends(me.scid, ann.scid);
        server.makeFriends(me.scid, dan.scid);
        dan.forcedOffline = true;
        server.addRequest(me.scid, eve.scid);
        server.setGameSession(ann.scid, "game", "AnnInGame");
        server.setRemoteConfig("{\"friendsCacheTime\":60000,\"friendsRefreshRate\":60000}");
    }

    /** A row as name|status or in-game name|online indicator; "+" for the add-friends row. */
    private static String row(View row) {
        if (row.findViewById(R.id.friendNameLabel) == null) {
            return row.findViewById(R.id.addFriendsButton) != null ? "+" : "?";
        }
        TextView status = row.findViewById(R.id.friendStatusLabel);
        TextView playing = row.findViewById(R.id.friendPlayingNameLabel);
        return ((TextView) row.findViewById(R.id.friendNameLabel)).getText() + "|"
                + (playing.isShown() ? playing.getText() : status.getText()) + "|"
                + (row.findViewById(R.id.onlineStatusIndicator).isShown() ? "online" : "");
    }
}
