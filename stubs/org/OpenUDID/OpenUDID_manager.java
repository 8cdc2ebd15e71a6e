// Stand-in for org.OpenUDID.OpenUDID_manager (OpenUDID library, not served): a random 64-bit hex id
// made once and kept in the app's preferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import java.security.SecureRandom;

public class OpenUDID_manager {
    private static volatile String openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString("openudid", id).apply();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
