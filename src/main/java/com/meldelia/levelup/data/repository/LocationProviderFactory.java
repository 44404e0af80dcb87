/*
 * Creates a new GeoLocationRepository from the stored context on every create call; the repository
 * itself narrows that context to the application context.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Makes the {@link GeoLocationRepository} that screens read the device location from.
 */
public final class LocationProviderFactory {

    @NonNull
    private final Context context;

    public LocationProviderFactory(@NonNull final Context context) {
        this.context = context;
    }

    @NonNull
    public GeoLocationRepository create() {
        return new GeoLocationRepository(context);
    }
}
