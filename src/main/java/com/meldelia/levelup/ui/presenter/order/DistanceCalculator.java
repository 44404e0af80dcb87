package com.meldelia.levelup.ui.presenter.order;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.util.LocationMath;

/**
 * Distance calculator for use in orderahead.
 */
public interface DistanceCalculator {
    /**
     * Get the factory interface.
     */
    Factory FACTORY = Factory.INSTANCE;
    /**
     * Returns the distance between two locations.
     *
     * @param startLatitude The latitude of the first location in degrees.
     * @param startLongitude The longitude of the first location in degrees.
     * @param endLatitude The latitude of the second location in degrees.
     * @param endLongitude The longitude of the second location in degrees.
     * @return The distance between two latitudes and longitudes.
     */
    float distanceBetween(final double startLatitude,
                          final double startLongitude,
                          final double endLatitude,
                          final double endLongitude);

    /**
     * Factory for creating distance for use in orderahead.
     */
    final class Factory {
        /** Singleton instance. */
        @NonNull
        static final Factory INSTANCE = new Factory();

        /**
         * Private constructor for static instance class.
         */
        private Factory() { }

        /**
         * Create the DistanceCalculator.
         *
         * @return the distance calculator.
         */
        @NonNull
        public static DistanceCalculator create() {
            //noinspection Convert2Lambda
            return new DistanceCalculator() {
                // This is an anonymous class rather than a lambda. Every create() call returns a
                // new wrapper around the same shared LocationMath.INSTANCE.
                @Override
                public float distanceBetween(final double startLatitude,
                                             final double startLongitude,
                                             final double endLatitude,
                                             final double endLongitude) {
                    // Arguments are passed in start-then-end order, unchanged.
                    return LocationMath.INSTANCE.distanceBetween(startLatitude,
                            startLongitude,
                            endLatitude,
                            endLongitude);
                }
            };
        }
    }
}
