// Stand-in for the support-chat SDK entry com.helpshift.Core: no server; keeps the install values and
// counts pushed replies as unread.
package com.helpshift;

import android.app.Application;
import android.content.Context;
import java.util.Map;

public final class Core {
    static volatile All provider;
    static volatile Application application;
    static volatile String apiKey;
    static volatile String domain;
    static volatile String appId;
    static int unreadCount;

    private Core() {
    }

    public static void init(All provider) {
        Core.provider = provider;
    }

    public static void install(Application app, String apiKey, String domain, String appId) {
        Core.application = app;
        Core.apiKey = apiKey;
        Core.domain = domain;
        Core.appId = appId;
    }

    public static boolean isInstalled() {
        return application != null;
    }

    /** A reply pushed by the support service counts as one unread message. */
    public static void handlePush(Context context, Map<String, String> data) {
        if ("helpshift".equals(data.get("origin"))) {
            synchronized (Core.class) {
                unreadCount++;
            }
        }
    }

    public static synchronized int getUnreadCount() {
        return unreadCount;
    }
}
