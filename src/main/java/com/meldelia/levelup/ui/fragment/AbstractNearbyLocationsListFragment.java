/*
 * Adds the device's location to the base list. The location is kept across recreation in the saved
 * state and passed to the loader in its arguments bundle. Changing it restarts the loader through
 * reloadLocations. The callbacks are created in onActivityCreated, so a reload asked for before
 * then only records the location, which the first initLoader then uses.
 */
package com.meldelia.levelup.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.util.BundleKeys;

/**
 * A list of the stored merchant locations, nearest to the device first once its location is
 * known, loaded by {@link NearbyLocationsLoaderCallbacks}.
 */
public abstract class AbstractNearbyLocationsListFragment extends AbstractLocationsBaseListFragment {

    /**
     * Saved state key for {@link #location}.
     */
    private static final String LOCATION_KEY =
            BundleKeys.stateKey(AbstractNearbyLocationsListFragment.class, "location");

    /**
     * The device's location, or null while it is unknown.
     */
    @Nullable
    private Location location;

    @Nullable
    private NearbyLocationsLoaderCallbacks loaderCallbacks;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null != savedInstanceState) {
            // Restored before getLoaderArgs is built below, so a recreated fragment asks for
            // locations near the last known position.
            location = savedInstanceState.getParcelable(LOCATION_KEY);
        }

        loaderCallbacks = new NearbyLocationsLoaderCallbacks(this);
        // initLoader reuses a loader that already exists with this ID and ignores these arguments,
        // so a new location only takes effect through restartLoader in reloadLocations.
        getLoaderManager().initLoader(AbstractLocationsLoaderCallbacks.LOADER_ID, getLoaderArgs(),
                loaderCallbacks);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOCATION_KEY, location);
    }

    /**
     * Set the device's location and load the locations nearest to it.
     *
     * @param location the device's location.
     */
    public final void setLocation(@NonNull final Location location) {
        this.location = location;
        reloadLocations();
    }

    /**
     * Load the locations again.
     */
    public final void reloadLocations() {
        if (null == loaderCallbacks) {
            // The loader starts with the current arguments once the activity is created.
            return;
        }

        onLoadingChanged(true);
        // Set before restartLoader, so it is already true when the new load's callbacks run.
        loaderCallbacks.resetPending = true;
        getLoaderManager().restartLoader(AbstractLocationsLoaderCallbacks.LOADER_ID,
                getLoaderArgs(), loaderCallbacks);
    }

    @NonNull
    private Bundle getLoaderArgs() {
        final Bundle args = new Bundle();
        // The key is written even when location is null, so the loader always finds it in the
        // bundle.
        args.putParcelable("location", location);
        return args;
    }

    /**
     * @return the device's location, or null while it is unknown.
     */
    @Nullable
    protected final Location getLocation() {
        return location;
    }
}
