/*
 * Checks how ConfigKey.parser flattens nested remote-config JSON for the current game. It
 * temporarily points the shared settings at a game named "game" and restores them afterwards.
 */
package app.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sellerex.id.IdConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigKeyTest {

    /** Only Android, portraits and this game's sections (any case) are entered; deeper keys win, at equal depth the first. */
    @Test
    public void parserEntersOwnSectionsAndDeeperKeysWin() throws Exception {
        // Settings live on the shared singleton, so the test swaps them and restores them in
        // finally to leave other tests unaffected.
        SharedServices services = com.sellerex.id.SupercellId.INSTANCE.getSharedServices$supercellId_release();
        IdConfiguration before = services.settings;
        services.settings = new IdConfiguration("http://127.0.0.1:1", "game", "prod", "en", true, true);
        try {
            // Traced through the rules. "a" takes 2 from android.PORTRAITS over 1 and 0, and "x"
            // takes android's 1. "b" keeps 0 because iOS, landscape and otherGame are skipped. "c"
            // comes from GAME. "y" is 1 because GAME and portraits tie at depth one and GAME comes
            // first.
            JSONObject json = ConfigKey.parser.parse(new JSONObject("{"
                    + "\"a\":0,\"b\":0,"
                    + "\"android\":{\"a\":1,\"x\":1,\"PORTRAITS\":{\"a\":2}},"
                    + "\"x\":0,"
                    + "\"iOS\":{\"b\":9},\"landscape\":{\"b\":9},\"otherGame\":{\"b\":9},\"names\":{\"e\":9},"
                    + "\"GAME\":{\"c\":3,\"y\":1},\"portraits\":{\"y\":2}}")).json;
            assertEquals(2, json.getInt("a"));
            assertEquals(1, json.getInt("x"));
            assertEquals(0, json.getInt("b"));
            assertEquals(3, json.getInt("c"));
            assertEquals(1, json.getInt("y"));
            assertFalse(json.has("e"));
            // Keys inside a skipped section are not copied, and the skipped section's own key is
            // dropped too.
            assertFalse(json.has("names"));
        } finally {
            services.settings = before;
        }
    }
}
