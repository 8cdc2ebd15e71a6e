/*
 * Static calls that set up the support SDK (callInit, start) and request its unread count.
 */
package com.sellerex.titan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Support chat glue: starts the SDK and reports the unread count to the engine.
 */
public class HelpshiftTitan {

    static void callInit() {
        com.helpshift.Core.init(com.helpshift.All.getInstance());
    }

    static void start(String apiKey, String domain, String appId) {
        com.helpshift.Core.install(GameApp.getInstance().getApplication(), apiKey, domain, appId);
    }

    static void requestNotificationCount() {
        // The count arrives as a Message whose obj is a Bundle holding the int "value". It is
        // forwarded as push value type 1 with extra "helpshift", so a count of 3 is sent as "3".
        Handler countHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int count = ((Bundle) msg.obj).getInt("value");
                GameApp.queuePushNotificationValueUpdate(1, String.valueOf(count), "helpshift");
            }
        };
        // This handler does not override handleMessage, so a failed count request sends nothing to
        // the engine.
        Handler failHandler = new Handler(Looper.getMainLooper());
        com.helpshift.support.Support.getNotificationCount(countHandler, failHandler);
    }
}
