package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.conversation.timeline.ConversationTimeline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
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
        service = Robolectric.buildService(PushMessageService.class).create().get();
    }

    /** register() (engine) and a new token (Firebase) both hand the token to the engine. */
    @Test
    public void tokenReachesEngine() throws Exception {
        PushMessageService.register();
        List<String> calls = GameTestSupport.awaitCalls("GameApp.nativePushNotificationValue(0, ");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).matches("GameApp\\.nativePushNotificationValue\\(0, [0-9a-f]{32}, \\)"));

        service.a("fresh-token");
        String fresh = "GameApp.nativePushNotificationValue(0, fresh-token, )";
        GameTestSupport.await(() -> EngineState.calls.contains(fresh));
        assertTrue(EngineState.calls.contains(fresh));
    }

    /** A data message becomes a notification; its colour comes from the data, else from the notification's colour string. */
    @Test
    public void dataMessagePostsNotification() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Map<String, String> data = new HashMap<>();
        data.put("userId", "player-1");
        data.put("channelId", "clan");
        data.put("color", String.valueOf(Color.BLUE));
        service.onMessageReceived(message(data, "Clan war", "#FF0000"));
        Notification byData = notifications.getNotification("player-1".hashCode());
        assertEquals("Clan war", byData.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("clan", byData.getChannelId());
        assertEquals(Color.BLUE, byData.color);

        data.remove("color");
        data.put("userId", "player-2");
        service.onMessageReceived(message(data, "Clan war", "#FF0000"));
        assertEquals(Color.RED, notifications.getNotification("player-2".hashCode()).color);
    }

    /** Support-chat pushes go to HelpshiftTitan: every conversation stays known and the unread count reaches the engine. */
    @Test
    public void supportChatMessageGoesToHelpshift() throws Exception {
        String unread = "GameApp.nativePushNotificationValue(1, " + (com.helpshift.Core.getUnreadCount() + 2) + ", helpshift)";
        service.onMessageReceived(message(support("1"), null, null));
        service.onMessageReceived(message(support("2"), null, null));
        GameTestSupport.await(() -> EngineState.calls.contains(unread));
        List<String> counts = EngineState.callsStartingWith("GameApp.nativePushNotificationValue(1, ");
        assertEquals(unread, counts.get(counts.size() - 1));

        Field field = HelpshiftTitan.class.getDeclaredField("timeline");
        field.setAccessible(true);
        ConversationTimeline timeline = (ConversationTimeline) field.get(null);
        assertNotNull(timeline.getStateById(1));
        assertNotNull(timeline.getStateById(2));
    }

    private static Map<String, String> support(String issueId) {
        Map<String, String> data = new HashMap<>();
        data.put("origin", "helpshift");
        data.put("issue_id", issueId);
        data.put("alert", "Reply " + issueId);
        return data;
    }

    private static RemoteMessage message(Map<String, String> data, String title, String color) {
        Bundle extras = new Bundle();
        extras.putString("from", "sender");
        return new RemoteMessage(extras, data, new RemoteMessage.Notification(title, "Join the battle", null, color));
    }
}
