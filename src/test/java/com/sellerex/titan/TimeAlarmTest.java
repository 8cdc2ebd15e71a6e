/*
 * Checks that a notification scheduled through GameApp becomes an alarm one minute ahead, and that
 * firing it posts a notification only while the game activity is paused. fire schedules the alarm,
 * checks its trigger time, sends its PendingIntent, and waits until the alarm is gone.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class TimeAlarmTest {

    /** The engine schedules an alarm; when it fires TimeAlarm posts it only while the game is in the background. */
    @Test
    public void alarmPostsNotificationOnlyInBackground() throws Exception {
        ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class).setup();
        GameApp app = game.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The activity is still resumed, so the fired alarm posts nothing.
        fire(alarms, 7, "In front", null);
        assertEquals(0, notifications.size());

        // Pausing the activity puts the game in the background.
        game.pause();
        fire(alarms, 8, "Chest ready", "rewards");
        // The notification's id is the hashCode of its title.
        Notification posted = notifications.getNotification("Chest ready".hashCode());
        assertEquals("Chest ready", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open it now", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("rewards", posted.getChannelId());
        assertEquals(1, notifications.size());
    }

    private static void fire(ShadowAlarmManager alarms, int id, String title, String channelId) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("msg", "Open it now");
        // channelId may be null, as it is in the foreground case.
        extras.putString("channelId", channelId);
        GameApp.scheduleNotification(id, 60_000L, extras);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time minus Robolectric's clock must equal the 60000 ms delay passed in.
        assertEquals(60_000L, alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis());
        // Sending the alarm's operation is how the alarm is made to go off.
        alarm.operation.send();
        // TimeAlarm cancels the alarm id once the notification task is done
        GameTestSupport.await(() -> alarms.peekNextScheduledAlarm() == null);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
