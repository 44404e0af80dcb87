/*
 * Converts distances in metres to miles by dividing by the unit's length, and rounds them up to a
 * whole unit. convert forwards to fromMeters, so both give the same result.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

/**
 * Converts distances in metres, such as those of {@link android.location.Location#distanceTo},
 * to the units shown to the user.
 */
public final class DistanceUtils {

    /**
     * A unit of distance, with its length in metres.
     */
    public enum DistanceUnit {
        /**
         * The statute mile, 1609.344 metres.
         */
        MILE(1609.344);

        /**
         * The length of one unit in metres.
         */
        public final double meters;

        DistanceUnit(final double meters) {
            this.meters = meters;
        }
    }

    /**
     * Static methods only.
     */
    private DistanceUtils() {
    }

    /**
     * @param meters a distance in metres.
     * @param unit the unit to convert to.
     * @return the distance in {@code unit}s; 1609.344 metres is 1 {@link DistanceUnit#MILE}.
     */
    public static float fromMeters(final float meters, @NonNull final DistanceUnit unit) {
        // Divides in double precision and only then narrows to float: 3218.688 metres / 1609.344
        // gives 2.0 miles.
        return (float) (meters / unit.meters);
    }

    /**
     * Same as {@link #fromMeters(float, DistanceUnit)}.
     *
     * @param meters a distance in metres.
     * @param unit the unit to convert to.
     * @return the distance in {@code unit}s.
     */
    public static float convert(final float meters, @NonNull final DistanceUnit unit) {
        return fromMeters(meters, unit);
    }

    /**
     * Rounds a distance up to the next whole unit, so that a place lies within the rounded
     * distance: 0.2 gives 1, 1.0 gives 1 and 1.3 gives 2. 0 stays 0.
     *
     * @param distance a distance in any unit.
     * @return the whole number of units at or above {@code distance}.
     */
    public static float round(final float distance) {
        // Math.ceil works on the float widened to double. A value a hair above a whole number,
        // such as one left by float rounding, goes up a full unit. Negative values move toward
        // zero: -0.5 gives -0.0.
        return (float) Math.ceil(distance);
    }
}
