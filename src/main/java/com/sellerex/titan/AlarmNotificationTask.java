/*
 * AsyncTask that builds the notification for a fired alarm by handing the stored context, intent
 * and activity class to TimeAlarm.showFromIntent on a background thread.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Builds the alarm's notification off the main thread (it may download an image).
 */
class AlarmNotificationTask extends AsyncTask<String, Void, Void> {
    final Context context;
    final Intent intent;
    final Class<?> activityClass;

    AlarmNotificationTask(Context context, Intent intent, Class<?> activityClass) {
        this.context = context;
        this.intent = intent;
        this.activityClass = activityClass;
    }

    /**
     * The execute() arguments are not read; all inputs come from the fields.
     */
    @Override
    protected Void doInBackground(String... params) {
        TimeAlarm.showFromIntent(context, intent, activityClass);
        return null;
    }
}
