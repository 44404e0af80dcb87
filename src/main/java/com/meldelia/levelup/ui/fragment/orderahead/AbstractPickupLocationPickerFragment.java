/*
 * Shows a paged list of pickup locations and passes the tapped location to the subclass through
 * onPickupLocationSelected. On the first start it waits up to ten seconds for one device position,
 * then requests the first page of locations with that position, or without it after a timeout or
 * error. Requests run in a worker fragment tagged with the paging callback's class name. The
 * paging and list callbacks are parcelable, so they survive recreation through saved state, and
 * they reach this fragment through a field set in onStart and cleared in onStop. Each page is
 * appended to pickupLocations with its distance from the user, and scrolling near the end requests
 * the next page URI until the paging callback reports doneLoading, which removes the loading
 * footer.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PartnerLocationsRequestFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.callback.AbstractLocationListRefreshCallback;
import com.meldelia.levelup.ui.callback.PagingLevelUpWorkerWrapperCallback;
import com.meldelia.levelup.ui.callback.RefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.LoadMoreScrollHelper;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.location.LocationListItem;
import com.meldelia.levelup.ui.orderahead.OrderAheadLocationBinder;
import com.meldelia.levelup.ui.orderahead.SettableListAdapter;

import rx.Subscription;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An abstract implementation of an Order Ahead Pickup Location Picker.
 * <p/>
 * Subclasses handle the selected location in
 * {@link #onPickupLocationSelected(com.meldelia.levelup.core.model.Location)}.
 */
public abstract class AbstractPickupLocationPickerFragment extends AbstractContentFragment {

    /**
     * Every saved-state key is scoped to this class by BundleKeys; onSaveInstanceState writes
     * under these keys and onCreate reads them back.
     */
    private static final String KEY_DONE_LOADING_PAGES =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mDoneLoadingPages");

    private static final String KEY_PICKUP_LOCATIONS =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mPickupLocations");

    private static final String KEY_LAST_PAGE_REQUESTED =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mLastPageRequested");

    private static final String KEY_LOCATION_LIST_CALLBACK =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mLocationListCallback");

    private static final String KEY_PAGING_CALLBACK =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mPagingCallback");

    private static final String KEY_USER_LOCATION =
            BundleKeys.instanceStateKey(AbstractPickupLocationPickerFragment.class, "mUserLocation");

    /**
     * How long the device position is waited for before the locations are loaded without it.
     */
    private static final long LOCATION_TIMEOUT_SECONDS = 10L;

    private ListView listView;

    /**
     * Set to true by PickupLocationsPagingCallback once the last page arrives; while true,
     * onViewCreated adds no loading footer.
     */
    private boolean doneLoadingPages;

    /**
     * URI of the most recent next-page request, which may be null; it is saved and restored with
     * the other paging state.
     */
    private Uri lastPageRequested;

    private LocationListCallback locationListCallback;

    private PickupLocationsPagingCallback pagingCallback;

    /**
     * Holds the rows of every page received so far; null means nothing has loaded yet, which keeps
     * the content hidden in onViewCreated.
     */
    private ArrayList<LocationListItem> pickupLocations;

    private SettableListAdapter<LocationListItem> adapter;

    /**
     * Null when all pages were already loaded at view creation, or after the paging callback has
     * removed the footer.
     */
    private View loadingFooter;

    /**
     * The first position found by the location lookup; while it is null, every row gets a distance
     * of -1.
     */
    private Location userLocation;

    private Subscription subscription;

    /**
     * One-element scratch array reused for every row; Location.distanceBetween writes the distance
     * in metres into index 0.
     */
    private final float[] distanceResults = new float[1];

    final class PickupItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(final AdapterView<?> parent,
                                      final View view,
                                      final int position,
                                      final long id) {
            // The footer is added as not selectable, so a click reaches this handler only for a
            // location row, whose item is a LocationListItem.
            final com.meldelia.levelup.core.model.Location location =
                    ((LocationListItem) parent.getItemAtPosition(position)).location;

            onPickupLocationSelected(location);
        }
    }

    final class PickupScrollListener implements AbsListView.OnScrollListener {
        @Override
        public final void onScroll(
                final AbsListView view,
                final int firstVisibleItem,
                final int visibleItemCount,
                final int totalItemCount) {
            // Scroll positions go to LoadMoreScrollHelper along with scrollListener, the page-end handler
            // below. Scroll state changes are ignored.
            LoadMoreScrollHelper.dispatchScroll(firstVisibleItem,
                    visibleItemCount,
                    totalItemCount,
                    scrollListener);
        }

        @Override
        public final void onScrollStateChanged(final AbsListView view,
                                               final int scrollState) {
            /* no-op */
        }
    }

    /**
     * Runs when LoadMoreScrollHelper decides the scroll has reached the end of the loaded rows.
     */
    private final LoadMoreScrollHelper.OnLoadMoreListener scrollListener = new LoadMoreScrollHelper.OnLoadMoreListener() {

        @Override
        public final void onLoadMore() {
            // No paging callback means the first page has not been requested yet, and doneLoading
            // means the last page has already arrived, so there is nothing to load.
            if (pagingCallback == null || pagingCallback.doneLoading) {
                return;
            }

            final PagingLevelUpWorkerWrapperCallback<LocationList> callback = pagingCallback;
            if (callback == null) {
                return;
            }

            // The next URI is recorded before the null check, so a null next URI is also stored as
            // the last page requested.
            lastPageRequested = callback.nextUri;

            if (lastPageRequested == null) {
                return;
            }

            // attachWorkerFragment finds the worker already registered under the paging tag and
            // reuses its callback, so this page is appended through the same paging state.
            attachWorkerFragment(new ApiRequest(requireContext(),
                    HttpMethod.GET,
                    lastPageRequested, new RequestFactory()));
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation every field keeps its default of null or false, which makes onStart
        // start the location lookup.
        if (savedInstanceState != null) {
            doneLoadingPages = savedInstanceState.getBoolean(KEY_DONE_LOADING_PAGES);
            lastPageRequested = savedInstanceState.getParcelable(KEY_LAST_PAGE_REQUESTED);
            locationListCallback =
                    savedInstanceState.getParcelable(KEY_LOCATION_LIST_CALLBACK);
            pagingCallback = savedInstanceState.getParcelable(KEY_PAGING_CALLBACK);
            pickupLocations = savedInstanceState.getParcelableArrayList(KEY_PICKUP_LOCATIONS);
            userLocation = savedInstanceState.getParcelable(KEY_USER_LOCATION);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_location_picker,
                container,
                false);
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        listView = ViewFinder.findById(view, android.R.id.list);

        listView.setOnItemClickListener(new PickupItemClickListener());

        listView.setOnScrollListener(new PickupScrollListener());

        adapter = new OrderAheadLocationBinder();

        listView.setAdapter(adapter);

        // The footer is added with no data and as not selectable, so it shows a loading row that
        // cannot be clicked.
        if (!doneLoadingPages) {
            loadingFooter = LayoutInflater
                    .from(getActivity())
                    .inflate(R2.layout.levelup_places_list_loading_footer, listView, false);
            listView.addFooterView(loadingFooter, null, false);
        }

        if (pickupLocations == null) {
            /* Nothing restored yet, so the content stays hidden until locations arrive. */
            setContentShown(false);
        } else {
            // A restored list is shown at once; no request is made here.
            adapter.setItems(pickupLocations);
            setContentShown(true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(R2.string.levelup_order_ahead_location_picker_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The callbacks are pointed back at this fragment before any result can arrive, so results
        // delivered after a recreation reach the new instance.
        setCallbackFragment(this);

        // A paging callback exists once the first page has been requested, so the lookup and first
        // load happen only while none exists.
        if (pagingCallback == null) {
            final GeoLocationRepository geoLocationRepository =
                    new LocationProviderFactory(requireContext()).create();
            final GeoLocationInteractor analyticsTracker =
                    new GeoLocationInteractor(geoLocationRepository);

            // take(1) keeps only the first location event, and the timeout raises an error on the
            // main thread after ten seconds with no event. Both paths load the first page; for
            // example, if no position arrives in ten seconds, onRequestError runs and the request
            // is made with userLocation still null.
            subscription = analyticsTracker.getLocationEvents()
                    .timeout(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS, SchedulersProvider.getSchedulers().mainThread())
                    .take(1)
                    .subscribe(
                            event -> AbstractPickupLocationPickerFragment.this.onLocationResult(event),
                            throwable -> AbstractPickupLocationPickerFragment.this.onRequestError(throwable)
                    );
        }
    }

    private void onLocationResult(final GeoLocationEvent event) {
        // A position is stored only from a found-location event, and only when none is stored yet;
        // any other event kind still loads the list, without distances.
        if (event instanceof GeoLocationEvent.LocationFoundEvent && userLocation == null) {
            userLocation = ((GeoLocationEvent.LocationFoundEvent) event).location;
        }

        loadPickupLocations();
    }

    private void onRequestError(final Throwable t) {
        loadPickupLocations();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribing stops a pending lookup from starting a load after the fragment has
        // stopped.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // With the fragment reference cleared, both callbacks skip their fragment updates for
        // results delivered while the fragment is stopped.
        setCallbackFragment(null);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_DONE_LOADING_PAGES, doneLoadingPages);
        outState.putParcelable(KEY_LAST_PAGE_REQUESTED, lastPageRequested);
        outState.putParcelable(KEY_LOCATION_LIST_CALLBACK, locationListCallback);
        outState.putParcelable(KEY_PAGING_CALLBACK, pagingCallback);
        outState.putParcelableArrayList(KEY_PICKUP_LOCATIONS, pickupLocations);
        outState.putParcelable(KEY_USER_LOCATION, userLocation);
    }

    private void loadPickupLocations() {
        // The request is built for the current account, and userLocation may be null when no
        // position was found.
        final PartnerLocationsRequestFactory partnerLocationsRequest =
                new PartnerLocationsRequestFactory(requireContext(), new RequestFactory());

        attachWorkerFragment(partnerLocationsRequest.newRequest(AccountUtil.getAccount(requireContext()),
                userLocation));
    }

    /**
     * Attach a request worker.
     *
     * @param request the request to attach
     */
    private void attachWorkerFragment(final LevelUpRequest request) {
        // The worker tag is the paging callback's class name, so each page request goes through
        // the single tagged slot in this fragment manager.
        final FragmentManager fm = requireFragmentManager();

        final LevelUpWorkerFragment existingPagingCallbackWorkerFragment =
                (LevelUpWorkerFragment) fm.findFragmentByTag(PickupLocationsPagingCallback.class.getName());

        // Reusing the callback held by an existing worker keeps its paging state, such as its next
        // URI and doneLoading flag; only when no worker exists are a new list callback and paging
        // wrapper created around the request.
        if (existingPagingCallbackWorkerFragment != null) {
            pagingCallback = (PickupLocationsPagingCallback)
                    existingPagingCallbackWorkerFragment.getCallback();
        } else {
            locationListCallback = new LocationListCallback(request, this);

            pagingCallback = new PickupLocationsPagingCallback(locationListCallback, this);
        }

        final LevelUpWorkerFragment workerFragment = LevelUpWorkerFragment.newInstance(request,
                pagingCallback,
                null,
                null,
                null);

        // A new worker is added under the same tag for every request, carrying the current paging
        // callback.
        fm.beginTransaction()
                .add(workerFragment, PickupLocationsPagingCallback.class.getName())
                .commit();
    }

    /**
     * Passing null detaches both callbacks, and their result handlers then skip all fragment work.
     */
    private void setCallbackFragment(final AbstractPickupLocationPickerFragment fragment) {
        if (pagingCallback != null) {
            pagingCallback.fragment = fragment;
        }

        if (locationListCallback != null) {
            locationListCallback.fragment = fragment;
        }
    }

    /**
     * @param pickupLocation the user's selected pickup location
     */
    protected abstract void onPickupLocationSelected(
            final com.meldelia.levelup.core.model.Location pickupLocation);

    /**
     * Turns each page of locations into list rows and appends them to the fragment's accumulated
     * list.
     */
    public static class LocationListCallback extends AbstractLocationListRefreshCallback {

        public static final Parcelable.Creator<LocationListCallback> CREATOR =
                createCreator(LocationListCallback.class);

        /**
         * Written by setCallbackFragment; it is null while the fragment is stopped and after
         * restoring from a Parcel until onStart runs.
         */
        AbstractPickupLocationPickerFragment fragment;

        public LocationListCallback(final LevelUpRequest request,
                                    final AbstractPickupLocationPickerFragment fragment) {
            super(request, LocationListCallback.class.getName());

            this.fragment = fragment;
        }

        /**
         * Create a new instance from a {@link Parcel}.
         *
         * @param in the {@code Parcel} to read from
         */
        public LocationListCallback(final Parcel in) {
            super(in);
        }

        @Override
        public final void onSuccess(final FragmentActivity activity,
                                   final LocationList result,
                                   final boolean isUpdate) {
            final LocationList locations = result;

            // The field is copied to a local once, so every step below uses the same fragment
            // reference.
            final AbstractPickupLocationPickerFragment f = this.fragment;

            if (f != null) {

                if (f.pickupLocations == null) {
                    f.pickupLocations = new ArrayList<>();
                }

                if (locations != null) {
                    // Each location becomes a row whose distance stays -1 when there is no user
                    // position.
                    for (final com.meldelia.levelup.core.model.Location location : locations) {
                        float distance = -1f;

                        if (f.userLocation != null) {
                            Location.distanceBetween(f.userLocation.getLatitude(),
                                    f.userLocation.getLongitude(),
                                    location.getLatitude(),
                                    location.getLongitude(),
                                    f.distanceResults);
                            // Example: with a user position and a location about 1.5 km away,
                            // index 0 holds roughly 1500 and the row shows that distance in
                            // metres.
                            distance = f.distanceResults[0];
                        }

                        f.pickupLocations.add(new LocationListItem(location, distance));
                    }
                }

                final SettableListAdapter<LocationListItem> adapter = f.adapter;

                // Before the view exists the adapter is null; the rows stay in pickupLocations and
                // onViewCreated hands them to the adapter later.
                if (adapter != null) {
                    // The full list is set each time, so after two pages of 20 rows the adapter
                    // holds all 40.
                    adapter.setItems(f.pickupLocations);

                    f.setContentShown(true);
                }
            }
        }
    }

    /**
     * Wraps the list callback with paging state; after each page, completion is checked for the
     * end of the list.
     */
    public static class PickupLocationsPagingCallback
            extends PagingLevelUpWorkerWrapperCallback<LocationList> {

        public static final Parcelable.Creator<PickupLocationsPagingCallback> CREATOR =
                createCreator(PickupLocationsPagingCallback.class);

        private AbstractPickupLocationPickerFragment fragment;

        public PickupLocationsPagingCallback(
                final RefreshCallback<LocationList> callback,
                final AbstractPickupLocationPickerFragment fragment) {
            super(callback);

            this.fragment = fragment;
        }

        /**
         * Create a new instance from a {@link Parcel}.
         *
         * @param in the {@code Parcel} to read from
         */
        public PickupLocationsPagingCallback(final Parcel in) {
            super(in);
        }

        /**
         * super.onComplete runs first so that doneLoading reflects the page that just finished.
         */
        @Override
        public final void onComplete(final FragmentActivity activity) {
            super.onComplete(activity);

            if (doneLoading) {
                final AbstractPickupLocationPickerFragment f = this.fragment;
                if (f != null) {
                    // Marking the fragment done stops onLoadMore from requesting more pages and
                    // keeps a recreated view from adding the footer again.
                    f.doneLoadingPages = true;

                    if (f.loadingFooter != null) {
                        f.listView.removeFooterView(f.loadingFooter);
                        // Clearing the reference means a later completion does not try to remove
                        // the footer a second time.
                        f.loadingFooter = null;
                    }
                }
            }
        }
    }
}
