// Stand-in for com.google.android.gms.instantapps.PackageManagerCompat (Play instant apps, not
// served): the cookie is kept in the app's preferences (the framework PackageManager under
// Robolectric does not keep it).
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class PackageManagerCompat {
    private final SharedPreferences prefs;

    PackageManagerCompat(Context context) {
        this.prefs = context.getSharedPreferences("standin.instantapps", Context.MODE_PRIVATE);
    }

    public byte[] getInstantAppCookie() {
        String cookie = prefs.getString("cookie", null);
        return cookie == null ? null : Base64.decode(cookie, Base64.NO_WRAP);
    }

    /** A null cookie clears it. */
    public boolean setInstantAppCookie(byte[] cookie) {
        if (cookie == null) {
            prefs.edit().remove("cookie").commit();
            return true;
        }
        return prefs.edit().putString("cookie", Base64.encodeToString(cookie, Base64.NO_WRAP)).commit();
    }
}
