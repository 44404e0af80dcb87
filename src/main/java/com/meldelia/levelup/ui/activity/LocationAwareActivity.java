package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.builder.ApiRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PagingRequestFactory;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.ui.fragment.AbstractNearbyLocationsListFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.ResultLoader;

import rx.Subscription;

/**
 * An activity that is aware of the current location. This can be used to load LevelUp requests
 * based on the location once it has been found.
 */
public abstract class LocationAwareActivity extends BaseNavigationActivity {

    /*
     * Constants
     */

    /**
     * In order to use an existing loader if possible, the callbacks for a single Activity should
     * have
     * a unique ID that does not overlap with other IDs.
     */
    protected static final int LOCATION_LOADER_ID = IdGenerator.generateId();

    /*
     * Members
     */

    /**
     * Loader callbacks.
     */
    protected final LocationLoaderCallbacks loaderCallbacks = new LocationLoaderCallbacks();

    /**
     * Stores the last location found.
     */
    protected Location lastLocation;

    /**
     * Replaced in each onResumeFragments and ended in each onPause.
     */
    private Subscription locationSubscription;

    /**
     * Callbacks for loading {@link Location}-based requests.
     */
    final class LocationLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<LevelUpRequest> {
        @Override
        public void onLoadFinished(final Loader<LevelUpRequest> loader, final LevelUpRequest requestIn) {
            // A null result is dropped, so onRequestLoaded never receives null.
            if (null != requestIn) {
                onRequestLoaded(requestIn);
            }
        }

        @Override
        public Loader<LevelUpRequest> onCreateLoader(final int id, final Bundle args) {
            // Loaders can outlive the activity, so the request is built from the application
            // context.
            final Context appContext = getApplicationContext();
            return new ResultLoader<>(appContext, createRequest(appContext).getFirstPageRequest());
        }

        @Override
        public void onLoaderReset(final Loader<LevelUpRequest> loader) {
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // A new location subscription starts on every onResumeFragments and is ended in onPause.
        locationSubscription = new GeoLocationInteractor(
                new LocationProviderFactory(this).create())
                .getLocationEvents()
                .subscribe(this::handleLocationUpdate);
    }

    private void handleLocationUpdate(GeoLocationEvent event) {
        // Other event types leave lastLocation and the fragment unchanged.
        if (event instanceof GeoLocationEvent.LocationFoundEvent) {
            Location location = ((GeoLocationEvent.LocationFoundEvent)event).location;

            /* Keep the fragment up to date. */
            final AbstractNearbyLocationsListFragment nearbyLocationsListFragment =
                    (AbstractNearbyLocationsListFragment) getSupportFragmentManager()
                            .findFragmentByTag(AbstractNearbyLocationsListFragment.class.getName());

            /* It's OK if this is null. */
            if (null != nearbyLocationsListFragment) {
                nearbyLocationsListFragment.setLocation(location);
            }

            // Updated before the hook below runs, so the hook sees the new location.
            lastLocation = location;

            final Runnable newRelicApiKey = getNewRelicApiKey();
            if (null != newRelicApiKey) {
                newRelicApiKey.run();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        locationSubscription.unsubscribe();
    }

    /**
     * Get a {@link Runnable} to run, if any, when the device's location is updated.
     *
     * @return a {@link Runnable}, if any, to run when the device's location is updated.
     */
    protected Runnable getNewRelicApiKey() {
        // By default nothing runs on location updates.
        return null;
    }

    /**
     * Construct the request builder used to load the request.
     *
     * @param appContext the Application Context to use.
     * @return the {@link ApiRequestBuilder} for the request to perform.
     */
    protected abstract PagingRequestFactory createRequest(final Context appContext);

    /**
     * Called when a request is loaded. Callers should override this to add the results of
     * {@code request} to their UI.
     *
     * @param loadedRequest The request that was loaded.
     */
    protected abstract void onRequestLoaded(final LevelUpRequest loadedRequest);
}
