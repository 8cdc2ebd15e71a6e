/*
 * Turns an alarm broadcast into a system notification. onReceive resolves the app's launch
 * activity class and passes the intent to an AlarmNotificationTask. showFromIntent reads the
 * extras, posts only while no GameApp instance exists or the app is in the background, then
 * cancels the scheduled id. showNotification sets up the channel, tap intent, icons, text, sound
 * and colour, and posts under an id hashed from the user, title or message.
 */
package com.sellerex.titan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TimeAlarm extends BroadcastReceiver {

    /**
     * Uses the string resource named app_name, then the application label resource, then the
     * non-localized label. An id of 0 means the lookup found nothing.
     */
    private static String getAppName(Context context) {
        // Get application info
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (stringId == 0) {
            stringId = applicationInfo.labelRes;
        }
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Missing string extras come back null and missing ints 0. showNotification treats both as
     * unset, so colour 0 means no accent colour.
     */
    public static void showFromIntent(Context context, Intent intent, Class<?> activityClass) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String title = null;
            if (bundle.containsKey("title"))
                  title = bundle.getString("title");
            String text = bundle.getString("msg");
            String sound = bundle.getString("sound");
            int id = bundle.getInt("id");
            String userId = bundle.getString("userId");
            String useImage = bundle.getString("imageURL");
            String channelId = bundle.getString("channelId");
            String channelName = bundle.getString("channelName");
            String channelDesc = bundle.getString("channelDesc");
            int color = bundle.getInt("color");

            // The notification is shown only when the game is absent or backgrounded, but the id
            // is cancelled in both cases.
            if (GameApp.getInstance() == null || GameApp.getInstance().isInBackground) {
                showNotification(context, text, title, sound, userId, useImage, channelId, channelName, channelDesc, color, activityClass);
            }

            GameApp.cancelNotification(id);
        }
    }

    /**
     * Returns without posting when the notification service is unavailable. Empty inputs fall
     * back: the channel id to "default", the channel name to the app name, the large icon to
     * ic_icon, and the sound to the system default.
     */
    public static void showNotification(Context context, String msg, String title, String sound, String userId, String useImage, String channelId, String channelName, String channelDesc, int color, Class<?> activityClass) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkgName = context.getPackageName();
        Resources res = context.getResources();

        String appName = getAppName(context);
        // Before Android 7 the app name is used as the title
        if (Build.VERSION.SDK_INT < 24 && appName != null) {
            title = appName;
        }
        if (title == null) {
            title = "";
        }

        int smallIconId = appInfo.icon;

        // channel configuration
        final String defaultId = "default";
        if (channelId == null || channelId.isEmpty()) {
            channelId = defaultId;
        }
        // On Android 8 and later the channel is created on every call. For an existing id the
        // platform only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelName == null || channelName.isEmpty()) {
                // try to get app name
                if (appName == null) {
                    appName = context.getString(android.R.string.untitled); // get system default ... which still might be empty
                }
            } else {
                appName = channelName;
            }

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, appName, importance);
            if (channelDesc != null)
                channel.setDescription(channelDesc);
            notificationManager.createNotificationChannel(channel);
        }

        // Intent that opens app activity
        Intent notificationIntent = new Intent(context, activityClass);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The hash source is userId, else the title, else the message, else 0. Notifications for
        // the same user therefore share one id and one PendingIntent.
        int messageHash = 0;
        if (userId != null && !userId.isEmpty()) {
            // store userId to Intent so we open client on a correct user session
            notificationIntent.putExtra("userId", userId);
            // For example, two alarms with userId "u1" both post under "u1".hashCode(), so the
            // second replaces the first.
            messageHash = userId.hashCode();
        } else
        if (!title.isEmpty()) {
            // set notificationId to generate a unique PendingIntent
            messageHash = title.hashCode();
        } else if (msg != null) {
            messageHash = msg.hashCode();
        }


        // With flags 0, a later call with the same request code and an equal intent returns the
        // existing PendingIntent. Intent equality ignores extras, so its userId extra is not
        // refreshed.
        PendingIntent activityNotificationIntent = PendingIntent.getActivity(context, messageHash,
                notificationIntent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(activityNotificationIntent)
                .setSmallIcon(smallIconId)
                .setGroup(context.getPackageName())
                .setAutoCancel(true);

        // try to set custom small icon
        try {
            // The app's ic_notification drawable, when present, overrides the launcher icon set
            // above.
            int notificationIconId = res.getIdentifier("ic_notification", "drawable", pkgName);
            if (notificationIconId != 0) {
                notificationBuilder.setSmallIcon(notificationIconId);
            }
        } catch (Resources.NotFoundException e) {
        }

        // try to set icon image
        boolean iconImageUsed = false;
        // If the download fails, iconImageUsed stays false and the bundled ic_icon is tried
        // instead.
        if (useImage != null && !useImage.isEmpty()) {
            try {
                byte[] bytes = downloadImageBytes(useImage);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                iconImageUsed = true;
            } catch (IOException e) {
                String errorMsg = "Could not download image from " + useImage + ". Error: " + e.getLocalizedMessage();
            }
        }

        if (iconImageUsed == false) {
            // try to load default icon
            try {
                int iconId = res.getIdentifier("ic_icon", "drawable", pkgName);
                if (iconId != 0) {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(res, iconId));
                }
            } catch (Resources.NotFoundException e) {
            }
        }

        if (title != null && !title.isEmpty()) {
            notificationBuilder.setContentTitle(title);
        }
        if (msg != null && !msg.isEmpty()) {
            notificationBuilder.setContentText(msg);
            notificationBuilder.setTicker(msg);
            // set style to big to allow multiple lines
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(msg));
        }

        if (sound != null && !sound.isEmpty()) {
            // Sounds are served as .ogg files through the app's asset provider
            sound = sound.replaceAll("res/", "").replaceAll("\\.wav", "\\.ogg").replaceAll("\\.caf", "\\.ogg");
            String soundResPath = context.getPackageName() + ".assetprovider";
            notificationBuilder.setSound(Uri.parse("content://" + soundResPath + "/" + sound));
        }

        if (color != 0) {
            notificationBuilder.setColor(color);
        }

        Notification notification = notificationBuilder.build();

        if (sound == null || sound.isEmpty()) {
            // Only set the default sound if no custom sound is set
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // makes this notification to by default autocancel on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        try {
            // A SecurityException from notify is swallowed, so the notification is simply not
            // shown.
            notificationManager.notify(messageHash, notification);
        } catch (SecurityException e) {
        }
    }

    /**
     * Copies the stream into memory in 16 KB chunks until read returns -1. The caller keeps
     * ownership of the stream and closes it.
     */
    private static byte[] readStreamBytes(final InputStream is) throws IOException {
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        byte[] buf = new byte[16*1024];
        int n;
        while ((n = is.read(buf, 0, buf.length)) != -1) {
            bais.write(buf, 0, n);
        }
        bais.flush();
        return bais.toByteArray();
    }

    /**
     * This is a blocking GET with 5000 ms connect and read timeouts, which Android rejects on the
     * main thread. An error status makes getInputStream throw IOException to the caller, and only
     * the input stream is closed in finally.
     */
    private static byte[] downloadImageBytes(String url) throws IOException {
        InputStream is = null;
        try {
            URL wpurl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) wpurl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getDoInput();
            conn.connect();
            is = conn.getInputStream();
            return readStreamBytes(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Tapping the notification opens the package's launch activity. Any failure, such as a missing
     * launch intent, drops the alarm silently. The notification work itself runs in
     * AlarmNotificationTask.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            String notificationActivityClassName = launchIntent.getComponent().getClassName();
            Class<?> mainActivityClass = Class.forName(notificationActivityClassName);

            AlarmNotificationTask task = new AlarmNotificationTask(context, intent, mainActivityClass);
            task.execute(new String[0]);
        } catch (Exception e) {
        }
    }
}
