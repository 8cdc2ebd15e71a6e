// Stand-in for the game engine's natives of com.sellerex.titan.GoogleServiceClient (Robolectric shadow).
package standin.engine;

import com.sellerex.titan.GoogleServiceClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleServiceClient.class)
public class ShadowGoogleServiceClient {

    @Implementation
    protected static void onSignInChecked() {
        EngineState.record("GoogleServiceClient.onSignInChecked");
    }

    @Implementation
    protected void onServerAuthCode(String code) {
        EngineState.record("GoogleServiceClient.onServerAuthCode", code);
    }

    @Implementation
    protected void onServerAuthCodeFailed() {
        EngineState.record("GoogleServiceClient.onServerAuthCodeFailed");
    }
}
