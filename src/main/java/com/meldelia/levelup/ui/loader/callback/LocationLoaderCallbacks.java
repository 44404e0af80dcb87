package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.ui.location.LocationLoader;

/**
 * Loader callbacks for a {@link Location}.
 */
@Deprecated
public abstract class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * Retrieve the context to load the location with.
     * 
     * @return context
     */
    @android.support.annotation.NonNull
    protected abstract Context getContext();

    @Override
    public final void onLoadFinished(
            @android.support.annotation.Nullable final Loader loader,
            @android.support.annotation.Nullable final Object data) {

        // The cast is unchecked, so data that is not a Location throws ClassCastException here.
        // Null goes to onNoLocation.
        final Location location = (Location) data;

        if (null != location) {
            onLocationLoaded(location);
        } else {
            onNoLocation();
        }
    }

    @Override
    public final Loader<Location> onCreateLoader(final int id,
            @android.support.annotation.Nullable final Bundle args) {
        // The application context is used so the loader does not hold on to a shorter-lived
        // context such as an activity.
        return new LocationLoader(getContext().getApplicationContext());
    }

    /**
     * Called when a location is loaded.
     * 
     * @param location the location.
     */
    protected void onLocationLoaded(@android.support.annotation.NonNull final Location location) {
    }

    /**
     * Called when no location is retrieved.
     */
    protected void onNoLocation() {
    }

    @Override
    public final void onLoaderReset(
            @android.support.annotation.Nullable final Loader loader) {
    }
}
