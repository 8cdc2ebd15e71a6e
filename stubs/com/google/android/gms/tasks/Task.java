// Stand-in for com.google.android.gms.tasks.Task (Play services, not served): the
// result is made and handed to the listener on the activity's UI thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> {
    /** Makes the result; runs on the activity's UI thread. */
    protected abstract T result(Activity activity);

    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result(activity));
            }
        });
        return this;
    }
}
