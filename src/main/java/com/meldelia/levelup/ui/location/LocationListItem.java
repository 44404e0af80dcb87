package com.meldelia.levelup.ui.location;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;

/**
 * A location shown in a list, with its distance from the device.
 */
public final class LocationListItem {

    /**
     * The location.
     */
    @NonNull
    public final Location location;

    /**
     * The distance from the device to {@link #location}, in meters.
     */
    public final float distance;

    /**
     * @param location the location.
     * @param distance the distance from the device to {@code location}, in meters.
     */
    public LocationListItem(@NonNull final Location location, final float distance) {
        this.location = location;
        this.distance = distance;
    }
}
