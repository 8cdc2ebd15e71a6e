/*
 * UI test that the own-profile parts list connected and available games. me has a "game" entry at
 * level 12. Two available games are added: "arena" with only an install URL, and "game" with
 * install and open links. The list then has three children: the first is the connected game with
 * name, nickname, level and a checkmark, and the third is "arena" with only an install button.
 * Clicking that button starts an ACTION_VIEW intent for arena's install URL; the middle child is
 * not inspected.
 */
package app.profile.friends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectedGamesFragmentTest {

    /** The own profile lists the connected game first (name, nickname, level), then the other with its install button, which opens the install URL. */
    @Test
    public void gamesConnectedFirstAndInstallOpensUrl() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            server.addGame(me.scid, "game", "MeInGame", "12");
            server.addAvailableGame("arena", "https://example.com/arena", null);
            server.addAvailableGame("game", "https://example.com/install", "game://open");
            MainActivity window = GameWindow.open(server, me, me, "");
            GameWindow.openOwnProfileParts(window);
            // The view may not exist yet, so rows is checked for null before its children are
            // counted.
            assertTrue(GameWindow.await(() -> rows(window) != null && rows(window).getChildCount() == 3, 5000));
            ViewGroup list = rows(window);
            View first = list.getChildAt(0), second = list.getChildAt(2);
            // Labels are joined by "|"; the "12" passed to addGame shows as "Level 12".
            assertEquals("Game|MeInGame|Level 12", texts(first));
            assertTrue(first.findViewById(R.id.checkmark).isShown());
            assertFalse(first.findViewById(R.id.installButton).isShown());
            assertFalse(second.findViewById(R.id.checkmark).isShown());
            assertTrue(second.findViewById(R.id.installButton).isShown());
            // Earlier started activities are cleared so the next one read is the install intent.
            shadowOf(window).clearNextStartedActivities();
            second.findViewById(R.id.installButton).performClick();
            Intent opened = shadowOf(window).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.com/arena", opened.getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * Null until the connected games view is in the window.
     */
    private static ViewGroup rows(MainActivity window) {
        return (ViewGroup) GameWindow.find(window.getWindow().getDecorView(), R.id.connectedGamesView);
    }

    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.systemNameLabel)).getText() + "|"
                + ((TextView) row.findViewById(R.id.systemNicknameLabel)).getText() + "|"
                + ((TextView) row.findViewById(R.id.systemLevelLabel)).getText();
    }
}
