/*
 * Copies the latitude and longitude of the app's location model into a new
 * android.location.Location so that platform APIs can use it.
 */
package com.meldelia.levelup.ui.util;

import android.support.annotation.NonNull;

/**
 * Turns the app's locations into the platform's {@link android.location.Location}.
 */
public final class LocationMapper {

    private LocationMapper() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param location a location of the app.
     * @return a platform location at the same coordinates.
     */
    @NonNull
    public static android.location.Location toAndroidLocation(
            @NonNull final com.meldelia.levelup.core.model.Location location) {
        // The provider name is empty because the point comes from app data, not from a location
        // provider.
        final android.location.Location result = new android.location.Location("");
        // Only the coordinates are copied; time, accuracy and the other fields keep the platform
        // defaults.
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());

        return result;
    }
}
