/*
 * Holds the travel mode that directionsUri puts in its navigation URI. fromContext reads it from a
 * string resource; the constructor takes any value.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.ui.R;

/**
 * The app's settings for the directions it asks a maps app for.
 */
public final class MapsConfig {

    /**
     * The travel mode of the directions ("d" driving, "w" walking, "b" bicycling, "l" two-wheeler).
     */
    @NonNull
    public final String directionsMode;

    /**
     * @param directionsMode see {@link #directionsMode}.
     */
    public MapsConfig(@NonNull final String directionsMode) {
        this.directionsMode = directionsMode;
    }

    /**
     * @param context the context to read the app's resources from.
     * @return the settings that the app's resources give.
     */
    @NonNull
    public static MapsConfig fromContext(@NonNull final Context context) {
        // The resource is read on every call, and the value is passed on unchecked; directionsUri
        // encodes it.
        return new MapsConfig(context.getString(R.string.levelup_maps_directions_mode));
    }
}
