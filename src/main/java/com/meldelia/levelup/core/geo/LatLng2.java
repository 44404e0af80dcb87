package com.meldelia.levelup.core.geo;

import java.util.Locale;

/**
 * A geographic location defined by a latitude/longitude pair.
 *
 * <p>It can be instantiated from angles in degrees or radians.
 */
public final class LatLng2 {

    /**
     * The minimum allowable latitude in radians (Math.toRadians(-90)).
     */
    public static final double MIN_LATITUDE_RADIANS = Math.toRadians(-90.0);

    /**
     * The maximum allowable latitude in radians (Math.toRadians(90)).
     */
    public static final double MAX_LATITUDE_RADIANS = Math.toRadians(90.0);

    /**
     * The minimum allowable longitude in radians (Math.toRadians(-180)).
     */
    public static final double MIN_LONGITUDE_RADIANS = Math.toRadians(-180.0);

    /**
     * The maximum allowable longitude in radians (Math.toRadians(180)).
     */
    public static final double MAX_LONGITUDE_RADIANS = Math.toRadians(180.0);

    /**
     * The latitude in degrees of this point.
     */
    public double latitudeDegrees;

    /**
     * The latitude in radians of this point.
     */
    public double latitudeRadians;

    /**
     * The longitude in degrees of this point.
     */
    public double longitudeDegrees;

    /**
     * The longitude in radians of this point.
     */
    public double longitudeRadians;

    /*  This class should only be constructed through its static factory methods. */
    private LatLng2() { }

    /**
     * Construct a LatLng2 from latitude and longitude angles defined in degrees, converting the angles to radians as necessary.
     *
     * @param latitudeDegrees The latitude in degrees.
     * @param longitudeDegrees The longitude in degrees.
     *
     * @throws IllegalArgumentException if either the latitude is not in the range [-90, 90] degrees or if the longitude is not in the range [-180, 180] degrees.
     */
    public static LatLng2 fromDegrees(final double latitudeDegrees, final double longitudeDegrees) {
        final LatLng2 result = new LatLng2();
        result.latitudeRadians = Math.toRadians(latitudeDegrees);
        result.longitudeRadians = Math.toRadians(longitudeDegrees);
        result.latitudeDegrees = latitudeDegrees;
        result.longitudeDegrees = longitudeDegrees;
        // Runs after all four fields are set. It checks only the radian fields, so the degree
        // ranges in the javadoc are enforced through the converted values. For example,
        // fromDegrees(91, 0) gives about 1.588 rad, which is above π/2 ≈ 1.5708, and throws.
        result.validate();
        return result;
    }

    /**
     * Construct a LatLng2 from latitude and longitude angles defined in radians, converting the angles to degrees as necessary.
     *
     * @param latitudeRadians The latitude in radians.
     * @param longitudeRadians The longitude in radians.
     *
     * @throws IllegalArgumentException if either the latitude is not in the range [-90, 90] degrees or if the longitude is not in the range [-180, 180] degrees.
     */
    public static LatLng2 fromRadians(final double latitudeRadians, final double longitudeRadians) {
        final LatLng2 result = new LatLng2();
        result.latitudeRadians = latitudeRadians;
        result.longitudeRadians = longitudeRadians;
        // The degree fields are derived, so fromRadians(Math.PI / 2, 0) stores 90.0° latitude.
        result.latitudeDegrees = Math.toDegrees(latitudeRadians);
        result.longitudeDegrees = Math.toDegrees(longitudeRadians);
        result.validate();
        return result;
    }

    /**
     * Validate the constructed object.
     *
     * @throws IllegalArgumentException if instance variables have invalid values.
     */
    private void validate() {
        // Bounds are inclusive, so exactly ±90° latitude and ±180° longitude are accepted.
        if (latitudeRadians < MIN_LATITUDE_RADIANS || latitudeRadians > MAX_LATITUDE_RADIANS) {
            // The exception carries no message, so callers cannot tell from it which coordinate
            // failed.
            throw new IllegalArgumentException();
        }
        if (longitudeRadians < MIN_LONGITUDE_RADIANS || longitudeRadians > MAX_LONGITUDE_RADIANS) {
            throw new IllegalArgumentException();
        }
    }

    @Override public final String toString() {
        // Locale.US keeps the decimal point a period on every device. %f prints six decimals, so
        // fromDegrees(42.5, -71) gives "(42.500000°, -71.000000°) = (0.741765 rad, -1.239184
        // rad)".
        return String.format(Locale.US, "(%f°, %f°) = (%f rad, %f rad)", latitudeDegrees, longitudeDegrees, latitudeRadians, longitudeRadians);
    }
}
