// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase, not served).
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle extras;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Data and notification are passed in apart from the extras, while the library builds both
     * from the one Bundle it is given.
     */
    public RemoteMessage(Bundle extras, Map<String, String> data, Notification notification) {
        this.extras = extras;
        this.data = data;
        this.notification = notification;
    }

    /** The sender, from the extras' "from". */
    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String sound;
        private final String color;

        public Notification(String title, String body, String sound, String color) {
            this.title = title;
            this.body = body;
            this.sound = sound;
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public String getColor() {
            return color;
        }
    }
}
