/*
 * Checks that LocationService.start sends the last known GPS fix to the engine and then each new
 * update, in that order. Each one arrives as a nativeLocationUpdate call with latitude, longitude
 * and accuracy.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /** start(): the last known fix goes to the engine first, then updates from the best provider. */
    @Test
    public void lastKnownThenUpdatesReachEngine() throws Exception {
        EngineState.reset();
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        // Both location permissions are granted and the GPS provider is enabled with a last known
        // fix before start() runs.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(60.17, 24.94, 50f));

        LocationService.start();
        // The test waits for the first call, the last known fix, before simulating a new one, so
        // the order asserted below is fixed.
        GameTestSupport.awaitCalls("LocationService.nativeLocationUpdate(");
        locations.simulateLocation(fix(60.2, 24.9, 5f));
        // The second call is the simulated update; stop() runs only once it has arrived.
        GameTestSupport.await(() -> EngineState.callsStartingWith("LocationService.nativeLocationUpdate(").size() == 2);
        LocationService.stop();

        // Accuracy floats appear as 50.0 and 5.0 in the recorded calls.
        assertEquals(Arrays.asList("LocationService.nativeLocationUpdate(60.17, 24.94, 50.0)",
                "LocationService.nativeLocationUpdate(60.2, 24.9, 5.0)"),
                EngineState.callsStartingWith("LocationService.nativeLocationUpdate("));
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
