/*
 * Lists locations in a LevelUpLocationsListFragment and loads them page by page through
 * LevelUpWorkerFragment workers. createRequest and onRequestLoaded override LocationAwareActivity
 * hooks. onRequestLoaded starts the first request with a LocationListNextPagingCallback, and
 * showLoading requests each later page from that callback's nextUri. The static pagingInProgress
 * flag is shared by every instance and by the callback. It is set when a request starts and
 * cleared in onRequestFinished, which hands the result to the list fragment; showLoading does
 * nothing while it is set. The callback survives recreation through saved instance state.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestContext;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.LocationListRequestFactory;
import com.meldelia.levelup.core.net.request.factory.PagingRequestFactory;
import com.meldelia.levelup.core.storage.provider.LocationContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.LocationListRefreshCallback;
import com.meldelia.levelup.ui.callback.PagingLevelUpWorkerWrapperCallback;
import com.meldelia.levelup.ui.callback.RefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractNearbyLocationsListFragment;
import com.meldelia.levelup.ui.fragment.LevelUpLocationsListFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.AccountUtil;

import java.util.Date;

/**
 * A view representing a list of locations.
 */
@Deprecated
public class LocationsListActivity extends LocationAwareActivity {

    /**
     * Saved state key for the paging callback.
     */
    private static final String pagingCallbackKey =
            BundleKeys.savedState(LocationsListActivity.class, "mPagingCallback");

    /**
     * Whether a page request is in progress.
     */
    private static boolean pagingInProgress;

    /**
     * The paging callback or {@code null} if none has been created yet.
     */
    @Nullable
    private LocationListNextPagingCallback nextPagingCallback;

    /**
     * The returned Runnable restarts the location loader only while no paging callback exists, so
     * it has no effect once a first request has loaded or a callback has been restored.
     */
    @Override
    protected final Runnable getNewRelicApiKey() {
        return new Runnable() {
            @Override
            public final void run() {
                if (null == nextPagingCallback) {
                    getSupportLoaderManager()
                            .restartLoader(LocationAwareActivity.LOCATION_LOADER_ID, null, loaderCallbacks);
                }
            }
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_locations_list);
        setTitle(R.string.levelup_title_locations_list);

        // On first creation the list fragment is added under the
        // AbstractNearbyLocationsListFragment class name, the tag the paging callback later uses
        // to find it.
        if (savedInstanceState == null) {
            final LevelUpLocationsListFragment f = getAnalyticsTracker();

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.levelup_activity_content, f,
                    AbstractNearbyLocationsListFragment.class.getName());
            ft.commit();
        } else {
            // On restore the fragment manager keeps the list fragment, so only the paging callback
            // is read back; it is null if none existed when state was saved.
            nextPagingCallback = savedInstanceState.getParcelable(pagingCallbackKey);
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        final Bundle actualOutState;

        super.onSaveInstanceState(outState);

            actualOutState = outState;
            // Saved even when null, so a restore before any request reads back null.
            actualOutState.putParcelable(pagingCallbackKey, nextPagingCallback);
        }

    /**
     * Allow subclasses to override the fragment used.
     *
     * @return the {@link com.meldelia.levelup.ui.fragment.LevelUpLocationsListFragment} instance
     */
    @NonNull
    protected LevelUpLocationsListFragment getAnalyticsTracker() {
        // Subclasses may return their own fragment; whichever is returned is the one that receives
        // pages in onRequestFinished.
        return new LevelUpLocationsListFragment();
    }

    @NonNull
    @Override
    protected final PagingRequestFactory createRequest(@NonNull final Context context) {
        // lastLocation is read at call time, so each factory, including the one built in
        // showLoading, uses the most recent location.
        return new LocationListRequestFactory(context,
                new RequestFactory(),
                new RequestContext(context),
                AccountUtil.getAccount(context),
                lastLocation);
    }

    @Override
    protected final void onRequestLoaded(@NonNull final LevelUpRequest request) {
        final FragmentManager fm;
        fm = getSupportFragmentManager();
        {
            // A worker still registered under the callback class name supplies its callback, which
            // is then reused instead of a new one being made.
            LevelUpWorkerFragment frag =
                    (LevelUpWorkerFragment) fm.findFragmentByTag(LocationListNextPagingCallback.class.getName());

            LocationListNextPagingCallback cb;
            if (null != frag) {
                cb = (LocationListNextPagingCallback) frag.getCallback();
            } else {
                // A new callback wraps a refresh callback stamped with the current time.
                cb = new LocationListNextPagingCallback(new LocationListRefreshCallback(new Date()));
            }
            nextPagingCallback = cb;
            // Set before the worker is added, so showLoading cannot start a next page while this
            // first request is pending.
            pagingInProgress = true;
            // The state-loss variant is used here, unlike in showLoading; the LocationContract
            // content URI for this context is passed along.
            LevelUpWorkerFragment.addFragmentAllowingStateLoss(fm, request, cb,
                    LocationContract.getContentUri(this), null, null);
        }

    }

    /**
     * Loads the next page unless a page is already loading or there is no next page.
     */
    public final void showLoading() {
        if (!pagingInProgress) {
            final LocationListNextPagingCallback cb = nextPagingCallback;
            if (null != cb) {
                // A fresh factory is built for each page, so it picks up the current lastLocation.
                final PagingRequestFactory factory = createRequest(this);
                // If nextUri is null, we have hit all the items.
                final Uri nextUri = cb.nextUri;
                if (null != nextUri) {
                    // A null request stops paging without setting the flag, so a later call can
                    // try again.
                    final LevelUpRequest r = factory.getNextPageRequest(nextUri);
                    if (null != r) {
                        // The flag is set before the worker is added so that repeated calls
                        // cannot start the same page again.
                        pagingInProgress = true;
                        LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), r, cb);
                    }

                }
            }
        }
    }

    /**
     * The paging callback.
     */
    static final class LocationListNextPagingCallback
    extends PagingLevelUpWorkerWrapperCallback<LocationList> {
        /**
         * Creator for this parcelable object.
         */
        public static final Parcelable.Creator<LocationListNextPagingCallback> CREATOR =
                createCreator(LocationListNextPagingCallback.class);

        /**
         * Standard constructor.
         *
         * @param callback current callback
         */
        public LocationListNextPagingCallback(
                @NonNull final RefreshCallback<LocationList> callback) {
            super(callback);
        }

        /**
         * Android standard constructor.
         *
         * @param in given parcel
         */
        public LocationListNextPagingCallback(@NonNull final Parcel in) {
            super(in);
        }

        @Override
        public final void onRequestStarted(@NonNull final FragmentActivity f) {
            super.onRequestStarted(f);
            // Set again here, so a request started by a restored worker also blocks showLoading.
            pagingInProgress = true;
        }

        @Override
        public final void onRequestFinished(@NonNull final FragmentActivity f) {
            super.onRequestFinished(f);

            // Cleared before the result is delivered, so showLoading may start the next page as
            // soon as this one is handed over.
            pagingInProgress = false;

            final LevelUpLocationsListFragment frag =
                    (LevelUpLocationsListFragment) f.getSupportFragmentManager()
                            .findFragmentByTag(AbstractNearbyLocationsListFragment.class.getName());
            // The list fragment is found by the tag used in onCreate; result is the page kept by
            // the superclass.
            frag.addLocations(result);
        }



    }
}
