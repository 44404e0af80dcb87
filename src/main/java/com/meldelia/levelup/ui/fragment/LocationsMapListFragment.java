package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.LocationsMapActivity;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.LocationListAdapter;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Shows a list of locations in a {@link RecyclerView}.
 *
 * Implementors provide the adapter and are told when the list scrolls, so they can load the
 * next page.
 */
@Deprecated
public abstract class LocationsMapListFragment extends AbstractContentFragment {

    public static final String USER_LOCATION_ARG =
            BundleKeys.argumentKey(LocationsMapListFragment.class, "userLocation");
    private static final String LOADING_FOOTER_VISIBILITY_STATE =
            BundleKeys.stateKey(LocationsMapListFragment.class, "loadingFooterVisibility");

    private static final String LOCATIONS_STATE =
            BundleKeys.stateKey(LocationsMapListFragment.class, "locations");

    private static final String USER_STATE =
            BundleKeys.stateKey(LocationsMapListFragment.class, "user");

    protected List<Location> locations;
    /** The last known user location */
    protected LatLng userLatLng;
    /** The last known user information */
    protected User user;
    protected RecyclerView recyclerView;

    /** Contains a list of this fragments subscriptions */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /** The current loading footer visibility. {@link View#VISIBLE} or {@link View#INVISIBLE}. */
    protected int loadingFooterVisibility;

    /**
     * Sets the arguments for this {@link LocationsMapListFragment}.
     *
     * @param arguments the {@link Bundle} to store arguments on.
     * @param locations locations to show in this {@link LocationsMapListFragment}.
     * @param userLatLng latitude and longitude of the user.
     */
    public final void putLocationArguments(Bundle arguments, LocationList locations,
                                           LatLng userLatLng) {
        super.setArguments(arguments);
        arguments.putParcelable(USER_LOCATION_ARG, userLatLng);
        // Locations use the LOCATIONS_STATE key in the arguments too; onCreate reads them from
        // there first.
        arguments.putParcelableArrayList(LOCATIONS_STATE, locations);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLatLng = ((Bundle) getArguments()).getParcelable(USER_LOCATION_ARG);
        locations = ((Bundle) getArguments()).getParcelableArrayList(LOCATIONS_STATE);
        // Saved state overrides the arguments. onSaveInstanceState stores a single LocationList
        // under this key, so it is read back with getParcelable rather than as an array list.
        if (savedInstanceState != null) {
            locations = (List<Location>) savedInstanceState.getParcelable(LOCATIONS_STATE);
            user = savedInstanceState.getParcelable(USER_STATE);
            loadingFooterVisibility = savedInstanceState.getInt(LOADING_FOOTER_VISIBILITY_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R2.layout.levelup_fragment_locations_map_list, container,
                        false);
        recyclerView = (RecyclerView) ViewFinder.findView(view, R2.id.levelup_locations_map_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(listLayoutManager);

        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireContext(),
                        1));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LocationsMapListFragment.this.onScrolled(
                        listLayoutManager.findFirstVisibleItemPosition(),
                        listLayoutManager.getChildCount(), listLayoutManager.getItemCount());
            }
        });

        setLoadingFooterVisible(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOCATIONS_STATE, new LocationList(locations));
        outState.putInt(LOADING_FOOTER_VISIBILITY_STATE, loadingFooterVisibility);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // View.VISIBLE is 0, so a field never set keeps the footer visible.
        setLoadingFooterVisible(loadingFooterVisibility == View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The context must be a LocationsMapActivity or the cast throws. Each user delivered
        // rebuilds the adapter through onUserLoaded.
        if (locations != null) {
            subscriptions.add(((LocationsMapActivity) getContext()).loadCurrentUser()
                    .subscribe((user) -> onUserLoaded(user)));
        }
    }

    private void onUserLoaded(User user) {
        this.user = user;
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    /**
     * @param visible whether to show the loading footer or not.
     */
    public final void setLoadingFooterVisible(boolean visible) {
        // Without an adapter the call is ignored and loadingFooterVisibility keeps its previous
        // value. The adapter must be a LocationListAdapter.
        if (recyclerView.getAdapter() != null) {
            ((LocationListAdapter) recyclerView.getAdapter()).setFooterVisible(visible);
            loadingFooterVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        }
    }

    /**
     * @return the adapter that shows the locations.
     */
    public abstract RecyclerView.Adapter<?> createAdapter();


    /**
     * Called when the list scrolls, with values from its layout manager.
     */
    public abstract void onScrolled(int position, int visibleItems, int totalItems);

    /**
     * Replace the shown locations. The previous number of locations is used to determine whether
     * the recycler view should autoscroll when updating.
     *
     * @param locations newly loaded locations comprised of the previous locations + the newly
     *                  loaded locations.
     * @param autoScroll whether to scroll once the new locations have been loaded.
     */
    public final void updateLocations(LocationList locations, boolean autoScroll) {
        // this.locations must already be set, since its size decides the scroll below.
        final int initialSize = this.locations.size();
        // The new list is in place before createAdapter runs.
        this.locations = locations;
        recyclerView.setAdapter(createAdapter());

        // Scroll to near the end of the previous list.
        if (autoScroll && initialSize > 0 && initialSize != locations.size()) {
            recyclerView.scrollToPosition(initialSize - 2);
        }
    }
}
