/*
 * Shows a set of locations as map markers and, in a bottom sheet, as a scrollable list or as one
 * location's details card, and sends every tap back to a presenter. onCreate wires the views and
 * starts a loader that builds the presenter from repositories, request helpers and resource
 * values. onResume attaches the activity as the presenter's view and onPause detaches it. The
 * presenter then drives the screen through the view callbacks: showUserLoaded gets the map, or
 * skips it without Google Play services; onMapReady calls loadLocations; and results come back
 * through updateLocations for markers and showLocations for the list fragment. The two nested
 * fragment subclasses reach the presenter by casting their host activity, so they only work inside
 * this activity.
 */
package com.meldelia.levelup.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.PermissionUtils;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.data.repository.UserRepository;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.orderahead.locations.LocationRequests;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.LocationListAdapter;
import com.meldelia.levelup.ui.fragment.LocationsMapDetailsFragment;
import com.meldelia.levelup.ui.fragment.LocationsMapListFragment;
import com.meldelia.levelup.ui.fragment.SystemPermissionFragment;
import com.meldelia.levelup.ui.loader.callback.ResultLoaderCallbacks;
import com.meldelia.levelup.ui.presenter.order.DistanceCalculator;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.presenter.order.OrderAheadLocationPresenter;
import com.meldelia.levelup.ui.presenter.view.OrderAheadLocationView;
import com.meldelia.levelup.ui.screen.map.view.MapActivity;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.MapIntents;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.LocationsMapSlidingSheet;
import com.meldelia.levelup.ui.widget.SlidingSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Map screen listing locations as markers and as a list or a details card in a bottom sheet. The
 * presenter decides what to show and calls back through OrderAheadLocationView; this class only draws.
 * EXTRA_IS_ORDER_AHEAD picks the fulfillment mode.
 */
@Deprecated
public class LocationsMapActivity
        extends BaseNavigationActivity
        implements OrderAheadLocationView {

    /**
     * Boolean extra indicating whether this activity is intended for LevelUp order-ahead. False by
     * default.
     * <p/>
     * Type: boolean
     */
    public static final String EXTRA_IS_ORDER_AHEAD = BundleKeys
            .extra(OrderAheadActivity.class, "isOrderAhead");

    /**
     * Generated once per class load, so each onCreate passes the same id to initLoader and
     * reconnects to the existing loader instead of starting another one.
     */
    private static final int loaderId = IdGenerator.generateId();

//
// System constants
//
    public static final String DETAILS_FRAGMENT_TAG = LocationsMapDetailsFragment.class
            .getName();

    /**
     * Tags used to find the list and details fragments in the bottom sheet container;
     * showLocations, showLocationDistance, showPageLoading and showEndOfList look fragments up by
     * these tags.
     */
    public static final String LIST_FRAGMENT_TAG = LocationsMapListFragment.class.getName();

//
// Member variables
//

    protected final List<Marker> markers = new ArrayList<>();

    /**
     * Assigned only in the loader's onData callback; the lifecycle methods, tap handlers and
     * nested fragments all call through it.
     */
    protected OrderAheadLocationPresenter presenter;

    /**
     * Set in onCreate before the loader starts, because createPresenter passes it to the
     * presenter.
     */
    protected FulfillmentType mode;

    /**
     * Null until onMapReady, and stays null when Google Play services are unavailable;
     * updateLocations and showDistanceFrom return early while it is null.
     */
    protected GoogleMap googleMap;

    /**
     * Hosts both the list and the details fragment; its behavior is checked for null at each use.
     */
    protected LocationsMapSlidingSheet bottomSheet;

    protected FloatingActionButton floatingButton;

    protected View logoView;

    /**
     * The marker that currently shows the enlarged icon; it is set back to the normal icon when
     * another marker is selected or when back is pressed.
     */
    protected Marker selectedMarker;

    /**
     * Enlarged selected-marker icon, decoded and scaled once on first selection and then reused
     * for every later selection.
     */
    protected Bitmap markerBitmap;

    protected MenuItem searchMenuItem;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any ViewFinder lookup below, since each lookup searches
        // this content view.
        setContentView(R.layout.levelup_activity_locations_map);

//
// Set-up toolbar
//

        final ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because the custom action bar view supplies its own title
        // TextView.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_locations_map);

        // Works only after setCustomView above, since the title lives in the custom action bar
        // layout.
        final TextView title = ViewFinder.findView(this, R.id.locations_map_title);

//
// Read inputs
//

        // Order ahead opens the map with the fulfillment type extra of MapActivity.
        mode = getIntent().getBooleanExtra(EXTRA_IS_ORDER_AHEAD, false)
                || FulfillmentType.ORDER_AHEAD == getIntent()
                        .getSerializableExtra(MapActivity.EXTRA_FULFILLMENT_TYPE)
                ? FulfillmentType.ORDER_AHEAD
                : FulfillmentType.HOME;

//
// Init views
//

        bottomSheet = ViewFinder
                .findView(this, R.id.levelup_locations_map_bottom_sheet);
        floatingButton = ViewFinder.findView(this, R.id.levelup_locations_map_fab);
        logoView = ViewFinder.findView(this, R.id.levelup_map_logo);

        final View showListFooter = ViewFinder
                .findView(this, R.id.levelup_locations_map_show_list_footer);

        // Each click listener is a method reference to a private handler further down.
        showListFooter.setOnClickListener(this::onShowListClicked);

        title.setText(R.string.levelup_title_locations_map);
        title.setOnClickListener(this::onTitleClicked);

        floatingButton.setOnClickListener(this::onFabClicked);

//
// Init presenter
//

        getSupportLoaderManager().initLoader(loaderId, null, new ResultLoaderCallbacks(this) {
            @Override
            public Object createData() {
                // Runs createPresenter, which reads mode, so mode has to be assigned before
                // initLoader is called.
                return createPresenter();
            }

            @Override
            public void onData(final Object data) {
                // The loader hands back an untyped Object, which is cast to the presenter type
                // here.
                presenter = (OrderAheadLocationPresenter) data;
            }
        });

        // Only on a fresh start; after recreation with saved state the permission request fragment
        // is not added again.
        if (savedInstanceState == null) {
            requestLocationPermission();
        }
    }

    /**
     * Handle the "Show list" footer action.
     *
     * @param view the tapped view
     */
    private void onShowListClicked(final View view) {
        // Expanding the sheet reveals whichever fragment it currently holds, normally the list.
        final SlidingSheetBehavior behavior = bottomSheet.getBehavior();

        if (behavior != null) {
            behavior.setState(SlidingSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Handle a tap event on the toolbar title.
     * <p/>
     * Opens the Search input.
     *
     * @param view the tapped view
     */
    private void onTitleClicked(final View view) {
        searchMenuItem.expandActionView();
    }

    /**
     * Handle clicks to the "my location" button.
     *
     * @param view the clicked View
     */
    private void onFabClicked(final View view) {
        // Both coarse and fine location must be granted; if either is missing the permission
        // request is shown again and the presenter is not asked for a distance.
        boolean coarse = PermissionUtils
                .hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fine = PermissionUtils
                .hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarse && fine) {
            presenter.loadDistanceFromLastKnownLocation();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Creates an OrderAheadLocationPresenter object.
     * <p/>
     * Does some dependency injection stuff.
     */
    public final OrderAheadLocationPresenter createPresenter() {
        final LocationDataSource locationDataSource =
                new LocationDataSource(getApplicationContext());

        // The value from AccountUtil.getAppId is what LocationRequests receives as its user id.
        final long userId = AccountUtil.getAppId(getApplicationContext());

        // The caching request handler is used only by the API data source behind the user
        // repository.
        final CachingApiRequestHandler handler =
                new CachingApiRequestHandler(this, new RequestFactory());

        final UserRepository userRepository =
                new UserRepository(this, ApiDataSourceFactory.create(this, handler));

        final LocationRequests locationsRequests =
                new LocationRequests(locationDataSource, userId);

        // Search radius and neighbor count come from integer resources, so a build can change them
        // without code changes.
        final int radius = getResources()
                .getInteger(R.integer.levelup_map_locations_nearby_location_search_radius);

        final int neighbors = getResources()
                .getInteger(R.integer.levelup_map_locations_neighbor_count);

        // The geo tracker wraps whatever provider LocationProviderFactory creates for this
        // context.
        final GeoLocationInteractor tracker =
                new GeoLocationInteractor((new LocationProviderFactory(this)).create());

        // The favorites flag is read from a boolean resource, and the presenter gets it together
        // with the user repository.
        return new OrderAheadLocationPresenter(locationsRequests, createDistanceCalculator(),
                tracker, mode, radius, neighbors,
                getResources().getBoolean(R.bool.levelup_enable_favorite_locations),
                userRepository);
    }

    /**
     * Create a distance calculator.
     *
     * @return calculator
     */
    @NonNull
    protected static DistanceCalculator createDistanceCalculator() {
        // Adapts android.location.Location.distanceBetween to the DistanceCalculator interface;
        // the list adapter and the presenter both get one from here.
        return (fromLatitude, fromLongitude, toLatitude, toLongitude) -> {
            // distanceBetween writes the distance in meters to element 0. A one-element array
            // receives only that value, with no bearings, and it starts at -1.
            final float[] meters = new float[] { -1 };
            android.location.Location.distanceBetween(
                    fromLatitude,
                    fromLongitude,
                    toLatitude,
                    toLongitude,
                    meters);
            return meters[0];
        };
    }

    private void requestLocationPermission() {
        // A fragment added with no container, tagged by its class name, that carries the
        // permissions from GeoLocationRepository and a rationale text.
        final SystemPermissionFragment fragment = new SystemPermissionFragment();

        fragment
                .putArguments(new Bundle(),
                        (String[]) GeoLocationRepository.permissions.toArray(new String[0]),
                        getText(R.string.levelup_system_permission_rationale_geo_location));

        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, SystemPermissionFragment.class.getName())
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching on every resume makes the presenter's view callbacks reach the current
        // activity instance.
        presenter.attach(this);
    }

    @Override
    public void onBackPressed() {
        // Restores the normal icon on the selected marker before the presenter forgets the
        // selection, so no marker stays enlarged.
        if (selectedMarker != null && selectedMarker.getTag() != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(
                    R.drawable.levelup_locations_map_marker));
            selectedMarker = null;
        }

        presenter.clearSelectedLocation();
        // super handles the back press after the selection is cleared; it pops the details
        // fragment if one is on the back stack.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.levelup_locations_map_activity, menu);

        // searchMenuItem is only set here. onTitleClicked and hideKeyboard need the options
        // menu to have been created first.
        searchMenuItem = menu.findItem(R.id.action_search);
        // The SearchView's query listener is the only path from typed text to presenter.search.
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default submit action.
                presenter.search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Returning false leaves text changes to the SearchView; typing alone never starts
                // a search.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        // Detached before super.onPause so no view callback arrives while the activity is paused.
        presenter.detach();
        super.onPause();
    }

    @Override
    public final void showSelectedLocation(@NonNull final Location location) {
        Marker marker = null;

        // Matches by Location.equals against each marker's tag; the loop does not stop early, so
        // if several markers match, the last one wins.
        for (final Marker item : markers) {
            if (location.equals(item.getTag())) {
                marker = item;
            }
        }

        if (marker == null) {
            // No marker matches this location.
            return;
        }

        // The previous selection goes back to the normal icon before the new marker is enlarged.
        if (selectedMarker != null && selectedMarker.getTag() != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.levelup_locations_map_marker));
        }

        if (markerBitmap == null) {
            final Bitmap original =
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.levelup_locations_map_marker);

            // Scales both sides by 1.5 and truncates: a 40x60 icon becomes 60x90, and a 33-pixel
            // side becomes 49, because 49.5 is cut down. Filtering is off.
            markerBitmap = Bitmap.createScaledBitmap(original,
                    (int)(original.getWidth() * 1.5),
                    (int)(original.getHeight() * 1.5),
                    false);
        }

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        selectedMarker = marker;
    }

    @Override
    public final void hideKeyboard() {
        // Uses the search action view as the view whose window hides the keyboard, so it needs the
        // options menu to exist.
        KeyboardUtil.hideKeyboard(searchMenuItem.getActionView());
    }

    @Override
    public final void updateLocations(@NonNull final List<Location> locations) {
        if (googleMap == null) {
            // The map isn't ready yet, so skip the marker update.
            return;
        }

        for (final Marker marker : markers) {
            // Takes the old markers off the map before the new set is drawn.
            marker.remove();
        }

        for (final Location location : locations) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            final MarkerOptions options = new MarkerOptions().position(latLng);

            // Every marker starts with the normal icon. showSelectedLocation swaps in the enlarged
            // one.
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.levelup_locations_map_marker));

            final Marker marker = googleMap.addMarker(options);
            // The location in the tag lets isLocationSelectable and showSelectedLocation map a
            // marker back to its location.
            marker.setTag(location);

            markers.add(marker);
        }
    }

    @Override
    public final void showUserLoaded() {
        // Looked up through the framework fragment manager, not the support one, because the map
        // is a framework MapFragment.
        final MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.levelup_locations_map);

        // Without Google Play services no map comes, so the list and details load without it.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                != ConnectionResult.SUCCESS) {
            presenter.loadLocations();
            return;
        }

        // onMapReady runs later, on the main thread, once the map has loaded.
        mapFragment.getMapAsync(this::onMapReady);
    }

    /**
     * When map is ready, finish initialization.
     *
     * @param googleMap a GoogleMap
     */
    private void onMapReady(final GoogleMap googleMap) {
        // Stored first, because showDistanceFrom and updateLocations use this field. loadLocations is
        // called last, once the map can take markers.
        this.googleMap = googleMap;

        // Whether the map's own my-location button shows depends on a boolean resource.
        googleMap.getUiSettings()
                .setMyLocationButtonEnabled(getResources().getBoolean(R.bool.levelup_is_user_shown_on_locations_map));

        // Returning true from a marker click listener suppresses the map's default centering and
        // info window, so the presenter's answer decides whether that default runs.
        googleMap.setOnMarkerClickListener(this::isLocationSelectable);
        presenter.loadLocations();
    }

    private boolean isLocationSelectable(@NonNull final Marker marker) {
        // The tag is the Location that updateLocations attached to this marker.
        final Location location = (Location) marker.getTag();

        return presenter.updateSelectedLocation(location);
    }

    @Override
    public final void showPageLoading() {
        // The list fragment may be missing, for example before showLocations first creates it, so
        // the footer is only changed when it exists.
        final LocationsMapListFragment listFragment =
                (LocationsMapListFragment) getSupportFragmentManager()
                        .findFragmentByTag(LIST_FRAGMENT_TAG);

        if (listFragment != null) {
            listFragment.setLoadingFooterVisible(true);
        }
    }

    @Override
    public final void showEndOfList() {
        final LocationsMapListFragment listFragment =
                (LocationsMapListFragment) getSupportFragmentManager()
                        .findFragmentByTag(LIST_FRAGMENT_TAG);

        if (listFragment != null) {
            listFragment.setLoadingFooterVisible(false);
        }
    }

    @Override
    public final void showDistanceFrom(final double lat, final double lon, final float zoom) {
        final LatLng latLng = new LatLng(lat, lon);
        // Needs the map from onMapReady; without one there is no camera to move.
        if (googleMap == null) {
            return;
        }
        // Moves the camera at once, without animation, to the given point and zoom level.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public final void showError() {
        // The toast uses the application context, so it keeps showing after the activity finishes.
        showToast(R.string.levelup_locations_map_locations_request_failed);
    }

    @Override
    public final void showSearchError() {
        showToast(R.string.levelup_locations_map_search_failed);
    }

    @Override
    public final void showLocationDetails(@NonNull final Location location) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        final Intent dialIntent = new Intent(Intent.ACTION_DIAL);

        // stripSeparators removes separators, so a number written as "12 34-56" becomes "123456".
        dialIntent
                .setData(Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(location.getPhone())));

        startActivity(dialIntent);
    }

    @Override
    public final void showLocationActions(@NonNull final Location location) {
        final Uri locationUri =
                MapIntents.buildMapUri(location.getLatitude(), location.getLongitude());

        final Intent directionIntent = new Intent(Intent.ACTION_VIEW, locationUri);

        // Starts the directions intent only when some installed app can resolve it; if none can,
        // the tap does nothing.
        if (directionIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(directionIntent);
        }
    }

    @Override
    public final void startOrderAhead(@NonNull final Location location) {
        final Intent intent = new Intent();
        OrderAheadActivity.putPickupLocationExtra(intent, location);

        // Gives the chosen pickup location back to whoever started this screen with
        // RESULT_FIRST_USER and closes the map.
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public final void startHomeOrder(@NonNull final Location location) {
        // Builds the intent from a string resource and adds the location id under a fixed extra
        // key, next to the pickup location extra.
        final Intent intent = IntentFactory
                .createIntent(this, R.string.levelup_activity_order_ahead);
        intent.putExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", location.getId());

        OrderAheadActivity.putPickupLocationExtra(intent, location);

        startActivity(intent);
    }

    @Override
    public final void showLocations(
            @NonNull final List<Location> locations,
            @Nullable final android.location.Location userLocation,
            final boolean animate) {

        final LocationsMapListFragment listFragment =
                (LocationsMapListFragment) getSupportFragmentManager()
                        .findFragmentByTag(LIST_FRAGMENT_TAG);

        // An open details card is popped first, so the list becomes visible again under the new
        // results.
        final boolean hasDetails = hasFragmentWithTag(DETAILS_FRAGMENT_TAG);

        if (hasDetails) {
            getSupportFragmentManager().popBackStack();
        }

        // A missing user location becomes a null LatLng, which the list fragment receives as is.
        final LatLng userLatLng = userLocation == null
                ? null
                : new LatLng(userLocation.getLatitude(), userLocation.getLongitude());

        // The first call creates the list fragment with its data as arguments. Later calls update
        // the existing fragment, and only that path uses the animate flag.
        if (listFragment == null) {
            final LocationsMapListFragment fragment = new LocationsMapListFragmentImpl();
            fragment.putLocationArguments(new Bundle(), new LocationList(locations), userLatLng);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.levelup_locations_map_bottom_sheet, fragment, LIST_FRAGMENT_TAG)
                    .commit();
        } else {
            listFragment.updateLocations(new LocationList(locations), animate);
        }
    }

    @Override
    public void showLocationDistance(
            @NonNull final Location location,
            final float distanceMeters) {

        // Any current details entry is popped before the new one is pushed, so a new selection
        // replaces the earlier details rather than stacking on them.
        final boolean hasDetails = hasFragmentWithTag(DETAILS_FRAGMENT_TAG);

        LocationsMapDetailsFragment fragment;

        if (hasDetails) {
            getSupportFragmentManager().popBackStack();
        }

        fragment = new LocationsMapDetailsFragmentImpl();
        fragment.putLocationArguments(new Bundle(), location, presenter.getUser(), distanceMeters);

        // Added to the back stack so that back returns from details to the sheet's previous
        // content.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack((String) null)
                .replace(R.id.levelup_locations_map_bottom_sheet, fragment, DETAILS_FRAGMENT_TAG)
                .commit();

        // The sheet is expanded so the new details are visible at once.
        final SlidingSheetBehavior behavior = bottomSheet.getBehavior();

        if (behavior != null) {
            behavior.setState(SlidingSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * @return the current user, as the presenter loads it; the list fragment builds its adapter
     * with it.
     */
    @NonNull
    public final Observable<User> loadCurrentUser() {
        // Passes the presenter's user observable through unchanged.
        return presenter.loadCurrentUserObservable();
    }

    private boolean hasFragmentWithTag(final String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Display a short Toast message with the given ID.
     *
     * @param stringId the resource ID for the message to display
     */
    private void showToast(@StringRes final int stringId) {
        Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * List implementation.
     */
    public static class LocationsMapListFragmentImpl
            extends LocationsMapListFragment {

        @Override
        public final RecyclerView.Adapter<?> createAdapter() {
            // Every adapter callback goes through the host activity's presenter, so the adapter
            // must be created while the fragment is attached to a LocationsMapActivity.
            LocationListAdapter adapter = new LocationListAdapter(locations,
                    userLatLng,
                    createDistanceCalculator(),
                    this::onLocationSelected,
                    ((LocationsMapActivity)getActivity()).presenter::startOrder,
                    ((LocationsMapActivity)getActivity()).presenter::showLocationDetails,
                    ((LocationsMapActivity)getActivity()).presenter.getUser());
            // The adapter's footer follows the stored loading footer state, so a newly created
            // adapter keeps it as it was.
            adapter.setFooterVisible(loadingFooterVisibility == View.VISIBLE);
            return adapter;
        }

        /**
         * Forwards the three scroll counts unchanged to the presenter.
         */
        @Override
        public void onScrolled(final int firstVisibleItem, final int visibleItemCount,
                final int totalItemCount) {
            ((LocationsMapActivity)getActivity())
                .presenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }

        public void onLocationSelected(@NonNull final Location location) {
            // The list scrolls back to the top before the presenter is told about the selection.
            recyclerView.scrollToPosition(0);
            ((LocationsMapActivity)getActivity())
                .presenter.selectLocation(location);
        }
    }

    /**
     * Detail implementation.
     */
    public static class LocationsMapDetailsFragmentImpl
            extends LocationsMapDetailsFragment {

        @Override
        public void onResume() {
            super.onResume();

            // While the details card is resumed, the sheet cannot be swiped away to hidden.
            final SlidingSheetBehavior behavior = ((LocationsMapActivity) getActivity())
                    .bottomSheet
                    .getBehavior();

            if (behavior != null) {
                behavior.setHideable(false);
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            final SlidingSheetBehavior behavior = ((LocationsMapActivity) getActivity())
                    .bottomSheet
                    .getBehavior();

            if (behavior != null) {
                behavior.setHideable(false);
            }
        }

        /**
         * Call, order and directions taps each forward the location to the matching presenter
         * method, which answers through the view callbacks above.
         */
        @Override
        public final void onCall(@NonNull Location location) {
            ((LocationsMapActivity)getActivity()).presenter.showLocationDetails(location);
        }

        @Override
        public final void onOrderAhead(@NonNull Location location) {
            ((LocationsMapActivity)getActivity()).presenter.startOrder(location);
        }

        @Override
        public final void onFavoritesChanged(@NonNull final List<String> favorites) {
            // The favorites list is saved as one custom user attribute, joined with commas, so
            // ["a", "b"] is stored as "a,b".
            final Map<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.levelup_user_custom_atrribute_favorites),
                    StringUtils.join(",", favorites));
            ((LocationsMapActivity)getActivity())
                    .presenter.updateUser(new User(attributes))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        @Override
        public final void onDirections(@NonNull final Location location) {
            ((LocationsMapActivity) getActivity()).presenter.showLocationActions(location);
        }
    }
}
