/*
 * A closed set of outcomes for a nearby-locations load. The private constructor lets only the
 * nested classes extend it, so a result is either the PermissionDenied singleton or a Success
 * carrying a LocationList. Success compares by value, so two results holding equal lists are
 * equal.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.LocationList;

/**
 * This is the one-shot result of loading nearby locations.
 */
public abstract class LocationsResult {
    private LocationsResult() {}

    /**
     * The user disallowed location permissions.
     */
    public static final class PermissionDenied extends LocationsResult {

        /**
         * The constructor is private, so callers compare against this single instance.
         */
        public static final PermissionDenied INSTANCE = new PermissionDenied();

        private PermissionDenied() {
            super();
        }
    }

    /**
     * Locations loaded successfully.
     */
    public static final class Success extends LocationsResult {

        /**
         * The loaded locations.
         */
        private final LocationList locations;

        public Success(final LocationList locations) {
            super();
            this.locations = locations;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Success) {
                    Success success = (Success) other;
                    // A null list equals only another null list; otherwise LocationList.equals
                    // decides.
                    return this.locations == null
                            ? success.locations == null
                            : this.locations.equals(success.locations);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            LocationList locationList = this.locations;
            // A null list hashes to 0, which matches how equals treats null.
            return locationList != null ? locationList.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "Success(locations=" + this.locations + ")";
        }
    }
}
