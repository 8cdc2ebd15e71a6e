/*
 * Static holders for the advertising id state, read through the public getters. The id starts as
 * an empty string and the fetched flag as false until code in the package sets them.
 */
package com.sellerex.titan;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine's utility entry points; adds the advertising id that AdvertisingIdThread fetches.
 */
public class ApplicationUtil extends ApplicationUtilBase {

    /**
     * volatile so that a write from the fetching thread is seen by readers on other threads
     * without locking.
     */
    private static volatile String advertisingId = "";
    static volatile boolean adTrackingEnabled;
    static AdvertisingIdClient.Info advertisingIdInfo;
    /**
     * AtomicBoolean so that readers on any thread see the latest fetched state.
     */
    static final AtomicBoolean advertisingIdFetched = new AtomicBoolean(false);

    static void setAdvertisingId(String adId) {
        advertisingId = adId;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isAdTrackingEnabled() {
        return adTrackingEnabled;
    }

    public static boolean isAdvertisingIdFetched() {
        return advertisingIdFetched.get();
    }
}
