// Stand-in for the shrunk Play instant-apps name com.google.android.gms.instantapps.a_2 (not
// served): the cookie is kept by the framework PackageManager.
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {
    private final PackageManager packageManager;

    private a_2(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /** getPackageManagerCompat */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** getInstantAppCookie */
    public byte[] a() {
        return packageManager.getInstantAppCookie();
    }

    /** setInstantAppCookie; null clears it */
    public boolean a(byte[] cookie) {
        if (cookie == null) {
            packageManager.clearInstantAppCookie();
            return true;
        }
        return packageManager.setInstantAppCookie(cookie);
    }
}
