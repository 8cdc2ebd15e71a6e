/*
 * Runnable that passes a push payload map and the stored context to the support SDK's push handler
 * when run.
 */
package com.sellerex.titan;

import android.content.Context;

import java.util.Map;

class HelpshiftNotificationRunnable implements Runnable {
    final Context context;
    final PushMessageService service;
    final Map<String, String> data;

    HelpshiftNotificationRunnable(Context context, PushMessageService service, Map<String, String> data) {
        this.context = context;
        this.service = service;
        this.data = data;
    }

    public void run() {
        com.helpshift.Core.handlePush(context, data);
    }
}
