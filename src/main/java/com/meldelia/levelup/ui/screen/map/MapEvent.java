/*
 * A closed set of events that a map list row reports, and a consumer checks the subclass and reads
 * its payload. The private constructor keeps every subclass nested here, much like a Kotlin sealed
 * class, so an instanceof chain can cover all four. No class overrides equals, so two events for
 * the same location stay distinct.
 */
package com.meldelia.levelup.ui.screen.map;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.screen.map.view.MapItem;

/**
 * Things the user does on a row of the map's location list.
 */
public abstract class MapEvent {

    private MapEvent() {
        super();
    }

    /**
     * Directions to the location were asked for.
     */
    public static final class DirectionsClicked extends MapEvent {
        public final Location location;

        public DirectionsClicked(Location location) {
            super();
            // Every event rejects a null payload at construction, so location and item are never
            // null.
            Intrinsics.checkParameterIsNotNull(location, "location");
            this.location = location;
        }

        @Override
        public final String toString() {
            return "DirectionsClicked(location=" + location + ")";
        }
    }

    /**
     * The location's phone number was tapped.
     */
    public static final class PhoneClicked extends MapEvent {
        public final Location location;

        public PhoneClicked(Location location) {
            super();
            Intrinsics.checkParameterIsNotNull(location, "location");
            this.location = location;
        }

        @Override
        public final String toString() {
            return "PhoneClicked(location=" + location + ")";
        }
    }

    /**
     * The location's menu button was tapped.
     */
    public static final class MenuClicked extends MapEvent {
        public final Location location;

        public MenuClicked(Location location) {
            super();
            Intrinsics.checkParameterIsNotNull(location, "location");
            this.location = location;
        }

        @Override
        public final String toString() {
            return "MenuClicked(location=" + location + ")";
        }
    }

    /**
     * A location row was tapped.
     */
    public static final class ItemClicked extends MapEvent {
        /**
         * Carries the whole list row rather than just its Location.
         */
        public final MapItem.LocationItem item;

        public ItemClicked(MapItem.LocationItem item) {
            super();
            Intrinsics.checkParameterIsNotNull(item, "item");
            this.item = item;
        }

        @Override
        public final String toString() {
            return "ItemClicked(item=" + item + ")";
        }
    }
}
