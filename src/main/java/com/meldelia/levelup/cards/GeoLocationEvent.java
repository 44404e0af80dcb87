/*
 * Models the steps of a device location lookup as a small set of event types: requested, found
 * with a location, or refused for lack of permission. The two events without data are single
 * shared instances; only the found event carries a value.
 */
package com.meldelia.levelup.cards;

import android.location.Location;
import android.support.annotation.NonNull;

/**
 * An event of the device location lookup.
 */
public abstract class GeoLocationEvent {

    /**
     * Package-private, so only classes in this package can extend the event type.
     */
    GeoLocationEvent() {
    }

    /**
     * The location has been asked of the device.
     */
    public static final class LocationRequestedEvent extends GeoLocationEvent {
        /**
         * Shared instance; with the constructor private it is the only one, so events of this kind
         * can be compared by identity.
         */
        public static final LocationRequestedEvent instance = new LocationRequestedEvent();

        private LocationRequestedEvent() {
        }
    }

    /**
     * The device location was found.
     */
    public static final class LocationFoundEvent extends GeoLocationEvent {
        @NonNull
        public final Location location;

        public LocationFoundEvent(@NonNull final Location location) {
            this.location = location;
        }
    }

    /**
     * The location permission is not granted.
     */
    public static final class PermissionDeniedEvent extends GeoLocationEvent {
        public static final PermissionDeniedEvent instance = new PermissionDeniedEvent();

        private PermissionDeniedEvent() {
        }
    }
}
