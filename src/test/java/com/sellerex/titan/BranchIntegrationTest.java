/*
 * Launches GameApp from a VIEW intent carrying an invite link, then runs BranchIntegration's
 * application init and activity start. It checks that exactly one engine call arrives, with the
 * session parameters as JSON first and null last.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class BranchIntegrationTest {

    /**
     * The recorded engine calls are static state shared across tests, so they are cleared before
     * each one.
     */
    @Before
    public void setUp() {
        EngineState.reset();
    }

    /** Session start with the launch intent's link and the account id; the result reaches the engine. */
    @Test
    public void sessionResultReachesEngine() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/invite?c=42"));
        GameApp app = Robolectric.buildActivity(GameApp.class, launch).setup().get();
        BranchIntegration.ApplicationInit(false, app);
        BranchIntegration.ActivityOnStart(null, "acc-7");

        List<String> calls = GameTestSupport.awaitCalls("BranchInitListener.nativeBranchInitFinished(");
        assertEquals(1, calls.size());
        String line = calls.get(0);
        // lastIndexOf(',') finds the separator before the final argument even though the JSON
        // itself holds commas, because "null)" contains none.
        assertEquals(", null)", line.substring(line.lastIndexOf(',')));
        JSONObject params = new JSONObject(line.substring(line.indexOf('(') + 1, line.lastIndexOf(',')));
        assertEquals("https://game.example/invite?c=42", params.getString("~referring_link"));
        assertEquals("acc-7", params.getString("sc_branch_account_id"));
    }
}
