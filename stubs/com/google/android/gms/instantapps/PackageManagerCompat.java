// Stand-in for the shrunk Play instant-apps name com.google.android.gms.instantapps.a_2 (not
// served): the cookie is kept in the app's preferences (the framework PackageManager under
// Robolectric does not keep it).
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class a_2 {
    private final SharedPreferences prefs;

    private a_2(Context context) {
        this.prefs = context.getSharedPreferences("standin.instantapps", Context.MODE_PRIVATE);
    }

    /** getPackageManagerCompat */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** getInstantAppCookie */
    public byte[] a() {
        String cookie = prefs.getString("cookie", null);
        return cookie == null ? null : Base64.decode(cookie, Base64.NO_WRAP);
    }

    /** setInstantAppCookie; null clears it */
    public boolean a(byte[] cookie) {
        if (cookie == null) {
            prefs.edit().remove("cookie").commit();
            return true;
        }
        return prefs.edit().putString("cookie", Base64.encodeToString(cookie, Base64.NO_WRAP)).commit();
    }
}
