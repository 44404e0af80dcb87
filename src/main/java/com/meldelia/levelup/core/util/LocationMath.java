/*
 * Computes the distance in metres between two latitude and longitude points by delegating to
 * Location.distanceBetween. One stateless shared instance serves all callers.
 */
package com.meldelia.levelup.core.util;

import android.location.Location;

/**
 * Distances between points on the earth.
 */
public final class LocationMath {

    /**
     * The shared instance; it holds no state.
     */
    public static final LocationMath INSTANCE = new LocationMath();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private LocationMath() {
    }

    /**
     * Returns the distance between two points along the earth's surface (WGS84 ellipsoid), as
     * {@link Location#distanceBetween(double, double, double, double, float[])} computes it.
     *
     * @param startLatitude the latitude of the first point in degrees.
     * @param startLongitude the longitude of the first point in degrees.
     * @param endLatitude the latitude of the second point in degrees.
     * @param endLongitude the longitude of the second point in degrees.
     * @return the distance in metres.
     */
    public float distanceBetween(final double startLatitude, final double startLongitude,
            final double endLatitude, final double endLongitude) {
        // One slot is enough: Location.distanceBetween writes the distance to slot 0 and writes
        // the bearings only when the array has room for them.
        final float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude,
                results);
        return results[0];
    }
}
