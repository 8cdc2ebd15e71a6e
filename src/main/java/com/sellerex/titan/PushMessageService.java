/*
 * Receives Firebase Cloud Messaging events and turns them into app actions. Messages whose data
 * has origin "helpshift" go to the Helpshift integration on the game activity's UI thread. All
 * other messages are unpacked into text, channel, image and colour fields and passed to
 * TimeAlarm.showNotification along with the app's launch activity class. Token requests go through
 * requestToken, which needs a live GameApp instance, and refreshed tokens from onNewToken are
 * queued on GameApp.
 */
package com.sellerex.titan;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushMessageService extends FirebaseMessagingService {

    public static void onDestroy(GameApp activity) {
    }

    public static void register() {
        requestToken();
    }

    /**
     * Does nothing when no GameApp instance exists; the success listener is registered with the
     * activity, so the Tasks API drops it once that activity stops.
     */
    public static void requestToken() {
        if (GameApp.getInstance() != null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(GameApp.getInstance(), new TokenRequestCallback());
        }
    }

    /**
     * Resolves the class named by the package's launch intent; any failure, such as a missing
     * launch intent making getComponent throw, is swallowed and yields null.
     */
    private Class getLaunchActivityClass() {
        Class cls = null;
        try {
            String pkgName = this.getApplicationContext().getPackageName();
            Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkgName);
            ComponentName component = launchIntent.getComponent();
            cls = Class.forName(component.getClassName());
        } catch (Exception e) {

        }
        return cls;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        String fromMessage = "FCM Message from: " + from;

        final Map<String, String> data = remoteMessage.getData();
        // Helpshift-originated messages stop here and never produce a regular notification.
        if (data.containsKey("origin") && "helpshift".equals(data.get("origin"))) {
            handleHelpshiftNotification(data);
            return;
        }

        if (data.size() > 0) {
            String payloadMessage = "Message data payload: " + data;
        }

        // A data-only message has no notification part; its texts are then left out.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String bodyMessage = "Notification Message Body: " + (notification != null ? notification.getBody() : null);

        final String userId = data.get("userId");
        final String channelId = data.get("channelId");
        final String channelName = data.get("channelName");
        final String channelDesc = data.get("channelDesc");
        final String image = data.get("imageURL");

        // A "color" data entry is read as a decimal int, such as "-65536" for opaque red; an
        // unparsable value leaves 0, and the notification's own colour is then not consulted.
        String color = data.get("color");
        int colorInt = 0;
        if (color != null) {
            try {
                colorInt = Integer.parseInt(color);
            } catch (NumberFormatException e) {
            }
        } else {
            // The notification's hex colour is used only when the data has no colour; for example,
            // "#FF0000" gives -65536 via Color.parseColor.
            String colorHex = notification != null ? notification.getColor() : null;
            if (colorHex != null) {
                try {
                    colorInt = Color.parseColor(colorHex);
                } catch (Exception ignored) {
                }
            }
        }

        // Body, title and sound are null for data-only messages, and the launch class may be null
        // if it could not be resolved.
        TimeAlarm.showNotification(getApplicationContext(), notification != null ? notification.getBody() : null, notification != null ? notification.getTitle() : null, notification != null ? notification.getSound() : null, userId, image, channelId, channelName, channelDesc, colorInt, getLaunchActivityClass());
    }

    private void handleHelpshiftNotification(final Map<String, String> data) {
        // Without a running GameApp the message is dropped, since the UI-thread post below needs
        // the activity.
        if (GameApp.getInstance() == null) return;

        String apiKey = getResources().getString(R.string.helpshift_apiKey);
        String domainName = getResources().getString(R.string.helpshift_domain);
        String appId = getResources().getString(R.string.helpshift_appId);

        // callInit runs before start, which is given the API key, domain and app ID read from
        // string resources.
        HelpshiftTitan.callInit();
        HelpshiftTitan.start(apiKey, domainName, appId);
        GameApp.getInstance().runOnUiThread(new HelpshiftNotificationRunnable(this, this, data));
        HelpshiftTitan.requestNotificationCount();
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        String tokenMessage = "FCM onNewToken: " + token;
        // Hands the refreshed token to GameApp's update queue rather than processing it here.
        GameApp.queuePushNotificationValueUpdate(0, token, "");
    }
}
