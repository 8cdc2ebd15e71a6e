/*
 * Checks GoogleServiceClient against the engine: the sign-in check that GameApp's start triggers,
 * then the server auth code request with an account name set and with none.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Collections;

import standin.engine.EngineDriver;
import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceClientTest {

    /** GameApp.onStart checks sign-in; the engine's auth code request succeeds for its account name and fails without one. */
    @Test
    public void signInAndAuthCodeReachGameThread() throws Exception {
        EngineState.reset();
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        assertEquals(Collections.singletonList("GoogleServiceClient.onSignInChecked()"),
                GameTestSupport.awaitCalls("GoogleServiceClient.onSignInChecked"));
        assertTrue(GoogleServiceClient.signedIn);

        EngineState.accountName = "player@example.com";
        // A one-element array is used because the lambda cannot assign a captured local; it
        // records that serviceListener ran.
        boolean[] listened = new boolean[1];
        app.serviceListener = () -> listened[0] = true;
        EngineDriver.requestServerAuthCode();
        // The code delivered is "code-" followed by the account name.
        assertEquals(Collections.singletonList("GoogleServiceClient.onServerAuthCode(code-player@example.com)"),
                GameTestSupport.awaitCalls("GoogleServiceClient.onServerAuthCode("));
        assertTrue(listened[0]);

        // With no account name the same request reports failure instead of a code.
        EngineState.accountName = null;
        EngineDriver.requestServerAuthCode();
        assertEquals(Collections.singletonList("GoogleServiceClient.onServerAuthCodeFailed()"),
                GameTestSupport.awaitCalls("GoogleServiceClient.onServerAuthCodeFailed"));
    }
}
