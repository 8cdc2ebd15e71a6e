// Stand-in for the support-chat SDK entry com.helpshift.support.Support: answers the unread count
// kept by the Core stand-in.
package com.helpshift.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.helpshift.Core;

public final class Support {
    private Support() {
    }

    /**
     * Posts {"value": unread count, "cache": true} to countHandler; before install, to failHandler.
     * The count is read on countHandler's thread, after the pushes already queued there.
     */
    public static void getNotificationCount(Handler countHandler, Handler failHandler) {
        if (!Core.isInstalled()) {
            failHandler.sendMessage(failHandler.obtainMessage());
            return;
        }
        countHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("value", Core.getUnreadCount());
            bundle.putBoolean("cache", true);
            Message message = countHandler.obtainMessage();
            message.obj = bundle;
            countHandler.sendMessage(message);
        });
    }
}
