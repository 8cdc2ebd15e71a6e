// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served): no
// push server; the token is a random id made once per app and kept in its preferences.
package com.google.firebase.iid;

import android.app.Activity;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The id of the default sender, for every scope. */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            protected InstanceIdResult result(Activity activity) {
                return new InstanceIdResult(token(activity));
            }
        };
    }

    private static String token(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("standin.firebase", Activity.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
