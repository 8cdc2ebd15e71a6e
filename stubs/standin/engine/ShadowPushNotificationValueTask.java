// Stand-in for the game engine's natives of com.sellerex.titan.PushNotificationValueTask (Robolectric shadow).
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sellerex.titan.PushNotificationValueTask")
public class ShadowPushNotificationValueTask {

    @Implementation
    protected static void nativePushNotificationValue(int type, String value, String extra) {
        EngineState.record("GameApp.nativePushNotificationValue", type, value, extra);
    }
}
