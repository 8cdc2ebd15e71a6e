// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase, shrunk names; not served).
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Map;

public final class RemoteMessage {
    /** Extras, including "from". */
    public final Bundle a;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle extras, Map<String, String> data, Notification notification) {
        this.a = extras;
        this.data = data;
        this.notification = notification;
    }

    /** getData */
    public Map<String, String> a() {
        return data;
    }

    /** getNotification */
    public Notification b() {
        return notification;
    }

    public static class Notification {
        /** title */
        public final String a;
        /** body */
        public final String b;
        /** sound */
        public final String c_3;
        /** color */
        public final String d;

        public Notification(String title, String body, String sound, String color) {
            this.a = title;
            this.b = body;
            this.c_3 = sound;
            this.d = color;
        }
    }
}
