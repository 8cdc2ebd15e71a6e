/*
 * Checks PushMessageService, created as a Robolectric service alongside a running GameApp. It
 * covers token delivery to the engine, how data messages become notifications, and how
 * support-chat pushes update the unread count. Engine calls are read from EngineState, which is
 * cleared before each test. The first argument of nativePushNotificationValue is 0 for tokens and
 * 1 for unread counts.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private GameApp app;
    private PushMessageService service;

    @Before
    public void setUp() {
        EngineState.reset();
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        // The service is created but never started; the tests call its Firebase callbacks
        // directly.
        service = Robolectric.buildService(PushMessageService.class).create().get();
    }

    /** register() (engine) and a new token (Firebase) both hand the token to the engine. */
    @Test
    public void tokenReachesEngine() throws Exception {
        PushMessageService.register();
        List<String> calls = GameTestSupport.awaitCalls("GameApp.nativePushNotificationValue(0, ");
        // register() delivers a token of exactly 32 lowercase hex digits, followed by an empty
        // third argument.
        assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).matches(".*\\(0, [0-9a-f]{32}, \\)"));

        service.onNewToken("fresh-token");
        String fresh = "GameApp.nativePushNotificationValue(0, fresh-token, )";
        // A token from onNewToken is passed through unchanged.
        GameTestSupport.await(() -> EngineState.calls.contains(fresh));
        assertTrue(EngineState.calls.contains(fresh));
    }

    /** A data message becomes a notification on a channel that sounds; its colour comes from the data, else from the notification's colour string; a data-only message shows too. */
    @Test
    public void dataMessagePostsNotification() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The colour arrives as the decimal string of Color.BLUE's int and wins over the
        // notification's "#FF0000".
        service.onMessageReceived(message(Map.of("userId", "p1", "channelId", "clan", "color", "" + Color.BLUE), "Clan war", "#FF0000"));
        // Notifications are posted with the userId's hash code as their id, so a later message for
        // the same userId replaces the earlier one.
        Notification byData = notifications.getNotification("p1".hashCode());
        assertEquals("Clan war", byData.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("clan", byData.getChannelId());
        // The channel named in the data is created with IMPORTANCE_DEFAULT.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, app.getSystemService(NotificationManager.class).getNotificationChannel("clan").getImportance());
        assertEquals(Color.BLUE, byData.color);

        // Without a data colour the notification's colour string is parsed, "#FF0000" giving
        // Color.RED; without a channelId the "default" channel is used.
        service.onMessageReceived(message(Map.of("userId", "p2"), "Clan war", "#FF0000"));
        Notification byString = notifications.getNotification("p2".hashCode());
        assertEquals(Color.RED, byString.color);
        assertEquals("default", byString.getChannelId());

        // A message with no notification part still posts a notification.
        service.onMessageReceived(new RemoteMessage(new Bundle(), Map.of("userId", "p3"), null));
        assertNotNull(notifications.getNotification("p3".hashCode()));
    }

    /** Support-chat pushes (on Firebase's thread) go to the support library; each unread count reaches the engine with its push counted. */
    @Test
    public void supportChatMessageCountsUnread() throws Exception {
        int before = com.helpshift.Core.getUnreadCount();
        // The pushes are delivered from a thread other than the main one.
        Thread firebase = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                service.onMessageReceived(message(Map.of("origin", "helpshift", "alert", "Reply"), null, null));
            }
        });
        firebase.start();
        firebase.join();
        String unread = "GameApp.nativePushNotificationValue(1, %d, helpshift)";
        // Two pushes on top of the starting unread count must report before + 1 and then before +
        // 2, in that order; starting from 3, the calls carry 4 and 5.
        GameTestSupport.await(() -> EngineState.calls.contains(String.format(unread, before + 2)));
        assertEquals(List.of(String.format(unread, before + 1), String.format(unread, before + 2)),
                EngineState.callsStartingWith("GameApp.nativePushNotificationValue(1, "));
    }

    private static RemoteMessage message(Map<String, String> data, String title, String color) {
        Bundle extras = new Bundle();
        extras.putString("from", "sender");
        return new RemoteMessage(extras, data, new RemoteMessage.Notification(title, "Join the battle", null, color));
    }
}
