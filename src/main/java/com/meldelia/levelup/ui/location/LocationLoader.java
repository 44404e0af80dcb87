/*
 * Asks the geolocation repository for the last known location on the background thread and caches
 * the answer in the loader. Because null is a valid answer, a separate flag records whether any
 * answer has arrived. A start reuses the cached answer and reloads only when content changed or
 * nothing was loaded yet; reset clears both fields.
 */
package com.meldelia.levelup.ui.location;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.data.repository.GeoLocationRepository;

/**
 * Loads the last location the device knows, or null when it knows none or the location
 * permission is not granted.
 */
public final class LocationLoader extends AsyncTaskLoader<Location> {

    @Nullable
    private Location result;

    private boolean hasResult;

    /**
     * @param context the context.
     */
    public LocationLoader(@NonNull final Context context) {
        super(context);
    }

    @Nullable
    @Override
    public Location loadInBackground() {
        // value() blocks until the repository's Single emits or fails.
        return new GeoLocationRepository(getContext()).getLastLocation().toBlocking().value();
    }

    @Override
    public void deliverResult(@Nullable final Location data) {
        if (isReset()) {
            // After a reset, the result is dropped and not cached.
            return;
        }

        result = data;
        hasResult = true;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (hasResult) {
            deliverResult(result);
        }

        if (takeContentChanged() || !hasResult) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
        hasResult = false;
    }
}
