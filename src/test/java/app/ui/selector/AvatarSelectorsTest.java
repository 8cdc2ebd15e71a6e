/*
 * Checks the two selector adapters placed in the own-profile editor's RecyclerViews. A tap reports
 * the item with a slide direction, marks it selected and plays a click sound. The test opens the
 * own profile, then installs its own adapters over fixed items and a sound hook that counts
 * clicks. It taps items, switches the localization to Arabic, and taps again to check that the
 * directions are mirrored. Every report is collected in order and compared at the end.
 */
package app.ui.selector;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import android.support.v7.widget.RecyclerView;
import app.friends.AvatarItem;
import app.friends.SharedServices;
import app.sound.SoundEffects;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameWindow;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AvatarSelectorsTest {
    /**
     * Filled by report in tap order across both adapters.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Counts only BUTTON_01 sounds, raised by the SoundEffects hook installed in the test.
     */
    private int clicks;

    private void tap(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the settle after setAdapter must run before the first tap.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the click's queued work finish before the next tap or check.
        GameWindow.settle(200);
    }

    /** Both selectors in the own-profile editor's lists: LTR taps, then the same language mirrored. */
    @Test
    public void tapsReportTheItemWithTheSlideDirectionMirroredRightToLeftAndClick() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            MainActivity window = GameWindow.open(server, me, me, "");
            GameWindow.openOwnProfileParts(window);
            assertTrue(GameWindow.await(() -> window.findViewById(R.id.avatarList) != null, 5000));
            SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
            services.soundEffects = new SoundEffects() {
                @Override
                public void play(ClickElement element) {
                    clicks += element == ClickElement.BUTTON_01 ? 1 : 0;
                }
            };
            RecyclerView avatars = window.findViewById(R.id.avatarList);
            AvatarSelectors.SelectorAdapter avatarAdapter = new AvatarSelectors.SelectorAdapter(
                    asList(new AvatarItem("a", "a"), new AvatarItem("b", "b"), new AvatarItem("c", "c")),
                    (item, direction) -> report(item.id + " " + direction));
            avatars.setAdapter(avatarAdapter);
            RecyclerView labels = window.findViewById(R.id.labelList);
            labels.setAdapter(new AvatarSelectors.LoginSelectorAdapter(asList("x", "y"), (label, direction) -> report(label + " " + direction)));
            GameWindow.settle(300);

            tap(avatars, 1);
            assertTrue(avatars.findViewHolderForAdapterPosition(1).itemView.isSelected());
            tap(avatars, 0);
            assertTrue(avatars.findViewHolderForAdapterPosition(0).itemView.isSelected());
            assertFalse(avatars.findViewHolderForAdapterPosition(1).itemView.isSelected());
            tap(avatars, 0);
            tap(labels, 1);
            tap(labels, 0);
            services.localization.setLanguage("ar");
            tap(avatars, 2);
            tap(labels, 1);
            // Trace: from position 0, tapping 1 gives "b FROM_RIGHT"; going back to 0 gives
            // FROM_LEFT; tapping 0 again gives NONE. After "ar", going from 0 to 2 gives FROM_LEFT
            // instead of FROM_RIGHT, and x to y gives FROM_LEFT too. All seven taps, the repeat
            // included, count as clicks.
            assertEquals(asList("b FROM_RIGHT", "a FROM_LEFT", "a NONE", "y FROM_RIGHT", "x FROM_LEFT", "c FROM_LEFT", "y FROM_LEFT"), reports);
            assertEquals(2, avatarAdapter.selected);
            assertEquals(7, clicks);
        } finally {
            // Resets the language in finally, so a failed assertion cannot leave the shared
            // localization in Arabic.
            SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.setLanguage("en");
            server.stop();
        }
    }

    /**
     * Returns Unit because the lambdas passed to the adapters implement Kotlin function types that
     * must return it.
     */
    private Unit report(String line) {
        reports.add(line);
        return Unit.INSTANCE;
    }
}
