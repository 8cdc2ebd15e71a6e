/*
 * Sends the best last known location to a LocationService at once, then subscribes the second
 * service to updates from the best enabled fine-accuracy provider. Updates come at most every 1000
 * ms or 10 metres. A SecurityException from missing permission quietly ends the run, possibly
 * after the first step.
 */
package com.sellerex.titan;

import android.location.Criteria;
import android.location.Location;

class LocationUpdateRunnable implements Runnable {
  final LocationService locationService;
  final LocationService locationListener;
  
  LocationUpdateRunnable(final LocationService locationService, final LocationService locationListener) {
    this.locationService = locationService;
    this.locationListener = locationListener;
  }
  
  public void run() {
    try {
      final Location location = LocationService.getBestLastKnownLocation(locationService);
      if (location != null) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Sending last known location: ");
        sb.append(location);
        locationService.onLocationChanged(location);
      }
      
      final Criteria criteria = new Criteria();
      criteria.setAccuracy(1);
      // The chosen provider name is stored on locationService. When no enabled provider matches,
      // it is null and no updates are requested.
      locationService.provider = locationService.locationManager.getBestProvider(criteria, true);
      if (locationService.provider != null) {
        locationService.locationManager.requestLocationUpdates(locationService.provider, 1000L, 10.0f, locationListener);
      }
    }
    catch (SecurityException ex) {}
  }
}
