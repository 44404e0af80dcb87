/*
 * Wraps one nullable location in a value object. Equality, hash and text all delegate to the
 * wrapped location, so the wrapper compares exactly as its location does.
 */
package com.meldelia.levelup.di;

import android.location.Location;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a user location. */
public final class GeoLocationParameter {

    /** The user's [Location]. */
    final Location geoLocation;

    public GeoLocationParameter(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two wrappers holding null are equal, matching the 0 that hashCode returns for null.
        if (this != obj) {
            if (obj instanceof GeoLocationParameter) {
                GeoLocationParameter other = (GeoLocationParameter) obj;
                if (Intrinsics.areEqual(geoLocation, other.geoLocation)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Location location = geoLocation;
        if (location != null) {
            return location.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "GeoLocationParameter(geoLocation=" + geoLocation + ")";
    }
}
