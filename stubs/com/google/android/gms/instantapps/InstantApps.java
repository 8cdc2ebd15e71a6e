// Stand-in for com.google.android.gms.instantapps.InstantApps (Play instant apps, not served).
package com.google.android.gms.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }
}
