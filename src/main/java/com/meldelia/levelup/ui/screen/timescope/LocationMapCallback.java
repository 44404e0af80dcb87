/*
 * Shows a store location on a map that can't be moved: once the map is ready, it turns off every
 * gesture, removes anything drawn, and jumps the camera to the location's coordinates at MAP_ZOOM
 * without animation. TimescopeLandingRenderer requests one of these only when it shows a pickup
 * location.
 */
package com.meldelia.levelup.ui.screen.timescope;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.meldelia.levelup.core.model.Location;

final class LocationMapCallback implements OnMapReadyCallback {
  final Location location;

  /**
   * How close the camera is to the place.
   */
  private static final float MAP_ZOOM = 15f;

  @Override
  public final void onMapReady(GoogleMap it) {
    // Configure the map, then center the camera on the location.
    it.getUiSettings().setAllGesturesEnabled(false);
    it.clear();
    it.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
        .target(new LatLng(location.getLatitude(), location.getLongitude()))
        .zoom(MAP_ZOOM)
        .build()));
  }

  LocationMapCallback(Location location) {
    super();
    this.location = location;
  }
}
