/*
 * Singleton location listener that the engine turns on and off through static calls. start creates
 * the instance and its LocationManager, then posts LocationUpdateRunnable to the UI thread. stop
 * unregisters the listener and clears the instance, so a later start builds a new one. Each fix is
 * reduced to latitude, longitude and accuracy and sent to the native side on the game thread.
 */
package com.sellerex.titan;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Engine entries start/stop; locations go to the engine on the game thread.
 */
public class LocationService implements LocationListener {

    private static LocationService instance;

    String provider;
    LocationManager locationManager;

    public static void start() {
        // A second start while one is running is ignored.
        if (instance != null) {
            return;
        }
        GameApp app = GameApp.getInstance();
        instance = new LocationService();
        instance.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        app.runOnUiThread(new LocationUpdateRunnable(instance, instance));
    }

    public static void stop() {
        if (instance == null) {
            return;
        }
        instance.locationManager.removeUpdates(instance);
        instance = null;
    }

    /**
     * The most accurate last known location over the enabled providers, or null.
     */
    static Location getBestLastKnownLocation(LocationService service) {
        Location best = null;
        for (String name : service.locationManager.getProviders(true)) {
            Location location = service.locationManager.getLastKnownLocation(name);
            // A lower accuracy value is better, so a 12 m fix replaces a 40 m one; providers with
            // no last location are skipped.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }

    public void onLocationChanged(Location location) {
        // The values are copied out before posting, so the lambda does not keep the Location
        // object.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final float accuracy = location.getAccuracy();
        GameApp.getInstance().runOnGameThread(() -> nativeLocationUpdate(latitude, longitude, accuracy));
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    static native void nativeLocationUpdate(double latitude, double longitude, float accuracy);
}
