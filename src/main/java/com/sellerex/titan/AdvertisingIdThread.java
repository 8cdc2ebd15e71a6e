/*
 * Looks up the device advertising ID on a background-priority thread and publishes it through
 * static fields on ApplicationUtil. It first resets the ID to an empty string and tracking to
 * disabled, so readers should wait for advertisingIdFetched rather than trust the fields earlier.
 */
package com.sellerex.titan;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

final class AdvertisingIdThread extends Thread {
    @Override
    public final void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            ApplicationUtil.setAdvertisingId("");
            ApplicationUtil.adTrackingEnabled = false;

            // This call blocks until Play services answers. Any exception only nulls
            // advertisingIdInfo, leaving the reset ID and tracking flag in place.
            ApplicationUtil.advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameApp.getInstance());
            if (ApplicationUtil.advertisingIdInfo != null) {
                String googleId = ApplicationUtil.advertisingIdInfo.getId();
                if (googleId != null) {
                    ApplicationUtil.setAdvertisingId(googleId);
                }

                // A true limit-ad-tracking setting means the user opted out, so tracking is
                // enabled only when it is false.
                ApplicationUtil.adTrackingEnabled = ApplicationUtil.advertisingIdInfo.isLimitAdTrackingEnabled() ? false : true;
            }
        }
        catch (IOException e) {
            ApplicationUtil.advertisingIdInfo = null;
        }
        catch (GooglePlayServicesNotAvailableException e2) {
            ApplicationUtil.advertisingIdInfo = null;
        }
        catch (Exception e3) {
            ApplicationUtil.advertisingIdInfo = null;
        }

        // Reached on success and after every caught failure, so waiters are released either way.
        ApplicationUtil.advertisingIdFetched.compareAndSet(false, true);
    }
}
