package com.meldelia.levelup.ui.presenter.order;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.UserRepository;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.cards.LocationListLoader;
import com.meldelia.levelup.network.request.LocationSearchLoader;
import com.meldelia.levelup.cards.NearbyLocationListUseCase;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.locations.LocationRequests;
import com.meldelia.levelup.rx.LoggingSubscriber;
import com.meldelia.levelup.ui.presenter.BasePresenter;
import com.meldelia.levelup.ui.presenter.view.OrderAheadLocationView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link com.meldelia.levelup.ui.presenter.view.OrderAheadLocationView} presenter.
 */
@SuppressWarnings("unchecked")
@Deprecated
public final class OrderAheadLocationPresenter extends BasePresenter<OrderAheadLocationView> {

    /** Currently loaded user. */
    @SuppressWarnings({ "WeakerAccess", "unused" })
    @VisibleForTesting
    @Nullable
    protected User currentUser;
    /** Distance calculation request. */
    @SuppressWarnings("WeakerAccess")
    @VisibleForTesting
    @Nullable
    protected Subscribable<Float> distanceCall;
    /** Repository for making location requests. */
    @NonNull
    protected final LocationRequests locationRepository;
    /** Request for the nearby locations. */
    @SuppressWarnings("WeakerAccess")
    @VisibleForTesting
    @Nullable
    protected Subscribable<LocationList> nearbyCall;
    /** Responsible for making requests for locations controlled by user. */
    @Nullable
    protected Subscribable<LocationList> userLocationsCall;
    /** Request for the next page of locations. */
    @Nullable
    protected Subscribable<LocationList> paginationCall;
    /** Responsible for making requests for locations by search query. */
    @Nullable
    protected Subscribable<LocationList> searchCall;
    /** Distance calculator. */
    @NonNull
    protected final DistanceCalculator distanceCalculator;
    /** Page size of the locations from the {@code locationRepositoryService}. */
    protected final int pageSize;
    /**
     * Flag to determine if the pagination has been enabled. If this is set to true, then user
     * locations will be loaded with each nearby or search request.
     * */
    protected final boolean paged;
    /**
     * Current fulfillment type of the current orderflow. The selected fulfillment type is used
     * when loading locations from the API.
     * */
    @NonNull
    protected FulfillmentType fulfillmentType;
    /** Subscription responsible for listening for GPS Location events. */
    @Nullable
    private Subscription userSubscription;
    /** Responsible for managing all of the RxJava subscriptions for this view. */
    @SuppressWarnings({"WeakerAccess", "unused"})
    @VisibleForTesting
    @NonNull
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /** Attached view. */
    @Nullable
    protected OrderAheadLocationView view;
    /** Service responsible for remote API requests for user data. */
    @NonNull
    protected UserRepository userService;
    /** Tracks if a page is currently being loaded. */
    @SuppressWarnings({ "WeakerAccess", "unused" })
    @VisibleForTesting
    protected boolean loadingPage;
    /** Cached selected location. */
    @SuppressWarnings({ "WeakerAccess", "unused" })
    @VisibleForTesting
    @Nullable
    protected Location selectedLocation;
    /** Last known location. The last known location should be updated for every location event. */
    @SuppressWarnings({ "WeakerAccess", "unused" })
    @VisibleForTesting
    @Nullable
    protected android.location.Location lastKnownLocation;
    /** Holder responsible for storing the nearby locations loaded from the API. */
    @SuppressWarnings({ "WeakerAccess", "unused" })
    @VisibleForTesting
    @NonNull
    protected final List<Location> locations = new ArrayList<>();
    /** Search radius for the {@code locationRepositoryService}. */
    protected final int searchRadius;
    /** Source of the device's location events. */
    private final GeoLocationInteractor userSource;
    /** Link to the next page of locations, or {@code null} if there is none. */
    @VisibleForTesting
    protected String nextPageLink;

    /**
     * Constructor for the presenter responsible for OrderAhead locations.
     *
     * @param service Service responsible for remote API requests.
     * @param calculator Distance calculator.
     * @param source Source for CL Location services.
     * @param type Selected fulfillment type.
     * @param size Page size of the locations from the {@code locationRepositoryService}.
     * @param radius Search radius for the {@code locationRepositoryService}.
     * @param paginationEnabled True, if the view needs to support pagination. False,
     *        otherwise.
     * @param userService Service responsible for remote API requests for user data.
     */
    public OrderAheadLocationPresenter(@NonNull final LocationRequests service,
                                       @NonNull final DistanceCalculator calculator,
                                       @NonNull final GeoLocationInteractor source,
                                       @NonNull final FulfillmentType type,
                                       final int size,
                                       final int radius,
                                       final boolean paginationEnabled,
                                       @NonNull UserRepository userService) {
        // The constructor only stores its arguments. Requests start from attach, loadLocations or
        // search.
        locationRepository = service;
        distanceCalculator = calculator;
        userSource = source;
        fulfillmentType = type;
        pageSize = size;
        searchRadius = radius;
        paged = paginationEnabled;
        this.userService = userService;
    }

    /**
     * Attach the presenter.
     *
     * @param orderAheadLocationView View showing the locations.
     */
    public final void attach(@NonNull final OrderAheadLocationView orderAheadLocationView) {
        // view is assigned only in handleUser once the user arrives, so it stays null until then.
        // The subscription is added to subscriptions so detach can release it.
        subscriptions.add(userService.loadUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((User user) -> {
                    handleUser(orderAheadLocationView, user);
                }, (Throwable throwable) -> {
                    orderAheadLocationView.showError();
                }));
    }

    /**
     * Handle the loaded user in the presenter. Update the {@code view} and the
     * {@code currentUser}.
     *
     * @param orderAheadLocationView View showing the locations.
     * @param user The loaded {@link User}.
     */
    private void handleUser(@NonNull final OrderAheadLocationView orderAheadLocationView,
                            @NonNull final User user) {
        view = orderAheadLocationView;

        // showUserLoaded fires only for the first user. Later loads only replace currentUser.
        if (currentUser == null) {
            currentUser = user;
            orderAheadLocationView.showUserLoaded();
        } else {
            currentUser = user;
        }
    }

    /**
     * Detach the presenter.
     */
    public final void detach() {
        // Every tracked request is released before view is cleared, so callbacks stop reaching a
        // view that is going away.
        subscriptions.clear();

        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }

        if (nearbyCall != null) {
            nearbyCall.unsubscribe();
        }

        if (distanceCall != null) {
            distanceCall.unsubscribe();
        }

        if (searchCall != null) {
            searchCall.unsubscribe();
        }

        if (paginationCall != null) {
            paginationCall.unsubscribe();
        }

        view = null;
    }

    /**
     * Allow another request load to occur.
     */
    @SuppressWarnings("WeakerAccess")
    @VisibleForTesting
    protected final void resetPageLoading() {
        // Every pagination callback clears this flag, whether the call completes, fails or
        // delivers a page, so a failed page does not block scrolling.
        loadingPage = false;
    }

    /**
     * Checks to see if more locations need to be loaded from the API.
     *
     * @param visibleItemCount Count of the visible items.
     * @param visibleThreshold The threshold for how far from the bottom to trigger a pagination.
     * @param totalItemCount Count of the total number of items.
     */
    public final void onScrolled(final int visibleItemCount,
                           final int visibleThreshold,
                           final int totalItemCount) {
        /*
         * Load the next page when the end of the list comes within the threshold, no page is
         * being loaded and there is a next page.
         */
        if (visibleItemCount + visibleThreshold >= totalItemCount && !loadingPage
                && nextPageLink != null) {
            // For example, 8 visible + threshold 5 >= 12 total starts a load. A null nextPageLink
            // means there is nothing left to fetch.
            paginationCall = new LocationListLoader(locationRepository.mRepository, nextPageLink);

            // The flag is set before subscribing so further scroll events cannot start a second
            // page while this one is loading.
            loadingPage = true;

            view.showPageLoading();

            paginationCall.subscribe(new LoggingSubscriber<LocationList>() {
                @Override
                public void onCompleted() {
                    resetPageLoading();
                }

                @Override
                public void onError(final Throwable throwable) {
                    resetPageLoading();
                }

                @Override
                public void onNext(final LocationList list) {
                    resetPageLoading();

                    // An empty page ends pagination. Clearing nextPageLink stops onScrolled from
                    // loading again.
                    if (list.isEmpty()) {
                        nextPageLink = null;

                        view.showEndOfList();
                    } else {
                        nextPageLink = list.getNextPageLink();

                        // The page is appended and the whole list is re-sorted. The last known
                        // location is used first, then the selected location. With neither, the
                        // list keeps API order.
                        locations.addAll(list);

                        if (lastKnownLocation != null) {
                            sortByLastKnownLocation(lastKnownLocation);
                        } else if (selectedLocation != null) {
                            sortByDistance(selectedLocation);
                        }

                        // After every page the user's own locations are fetched again and moved to
                        // the top.
                        userLocationsCall = locationRepository.fetchLocations(currentUser);
                        userLocationsCall.subscribe(new LoggingSubscriber<LocationList>() {
                            @Override
                            public void onError(final Throwable throwable) {
                                view.showError();
                            }

                            @Override
                            public void onNext(final LocationList userList) {
                                final List<Location> toChange =
                                        new ArrayList<>(userList);

                                // The list is sorted by ascending id. Each entry is then inserted
                                // at index 0, so the top ends up in descending id order: ids 3, 7,
                                // 5 sort to 3, 5, 7 and leave the list starting 7, 5, 3.
                                Collections.sort(toChange, (lhs, rhs) -> {
                                    if (lhs.getId() == rhs.getId()) {
                                        return 0;
                                    } else if (lhs.getId() > rhs.getId()) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                });

                                for (Location location : toChange) {
                                    // Only the first entry with the same id is removed, so the
                                    // user's copy replaces it instead of duplicating it.
                                    for (int i = 0; i < locations.size(); i++) {
                                        Location existingLoc = locations.get(i);
                                        if (existingLoc.getId() == location.getId()) {
                                            locations.remove(i);
                                            break;
                                        }
                                    }

                                    locations.add(0, location);
                                }

                                finishLoading();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Clears the cached selected location.
     */
    public final void clearSelectedLocation() {
        selectedLocation = null;
    }

    /**
     * Load locations from within the user's immediate surrounding area. If locations were already
     * loaded, they are shown again instead.
     */
    public final void loadLocations() {
        // Cached locations are shown again without listening for device location, and any cached
        // selection is restored.
        if (locations.size() > 0) {
            finishLoading();

            if (selectedLocation != null) {
                selectLocation(selectedLocation);
            }

            return;
        }
        Observable<GeoLocationEvent> events = userSource.getLocationEvents();

        // Every event triggers a nearby load, and so does an error, which then uses whatever
        // lastKnownLocation already holds.
        userSubscription = events.subscribe(new LoggingSubscriber<GeoLocationEvent>() {
            @Override
            public void onError(final Throwable throwable) {
                loadNearbyLocations();
            }

            @Override
            public void onNext(final GeoLocationEvent event) {

                // Only a found event updates lastKnownLocation. Other events reload with the
                // previous value, which may be null.
                if (event instanceof GeoLocationEvent.LocationFoundEvent) {
                    lastKnownLocation = ((GeoLocationEvent.LocationFoundEvent) event).location;
                }

                loadNearbyLocations();
            }
        });
    }

    /**
     * Searches for locations matching the {@code query}. A running search is cancelled first.
     *
     * @param query Search query.
     */
    public final void search(final String query) {
        // The running search is cancelled so its results cannot overwrite a newer query.
        if (searchCall != null) {
            searchCall.unsubscribe();
        }

        LocationRequests requests = locationRepository;

        searchCall = new LocationSearchLoader(requests.mRepository, requests.mSearchRadius, query);
        searchCall.subscribe(new LoggingSubscriber<LocationList>() {
            @Override
            public void onNext(final LocationList list) {
                // An empty result leaves the current list and nextPageLink untouched.
                if (list.isEmpty()) {
                    view.showSearchError();
                    return;
                }

                // The search's next page replaces the old link, so scrolling continues the search
                // results.
                nextPageLink = list.getNextPageLink();

                view.hideKeyboard();

                // Search results replace the list rather than merging with it.
                locations.clear();

                locations.addAll(list);

                if (paged) {
                    userLocationsCall = locationRepository.fetchLocations(currentUser);
                    userLocationsCall.subscribe(new LoggingSubscriber<LocationList>() {
                        @Override
                        public void onError(final Throwable throwable) {
                            view.showError();
                        }

                        @Override
                        public void onNext(final LocationList userList) {
                            // Move the user's locations to the top, replacing duplicates.
                            final List<Location> toChange = new ArrayList<>(userList);

                            Collections.sort(toChange, (lhs, rhs) -> {
                                if (lhs.getId() == rhs.getId()) {
                                    return 0;
                                } else if (lhs.getId() > rhs.getId()) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            });

                            for (Location location : toChange) {
                                for (int i = 0; i < locations.size(); i++) {
                                    Location existingLoc = locations.get(i);
                                    if (existingLoc.getId() == location.getId()) {
                                        locations.remove(i);
                                        break;
                                    }
                                }

                                locations.add(0, location);
                            }

                            // First location after the user's own locations.
                            final Location firstResult = toChange.size() < locations.size()
                                    ? locations.get(toChange.size()) : null;

                            if (firstResult != null) {
                                loadDistanceFrom(firstResult.getLatitude(),
                                        firstResult.getLongitude());
                            }

                            displayLocations(false);
                        }
                    });
                    // Returning here keeps the non-paged display below from running as well.
                    return;
                }

                displayLocations(false);

                // The list is non-empty here because empty results returned earlier.
                final Location location = locations.get(0);

                if (location != null) {
                    loadDistanceFrom(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                view.showSearchError();
            }
        });
    }

    /**
     * Loads the distance to the {@code location} and selects it.
     *
     * @param location Location to select.
     */
    public final void selectLocation(@NonNull final Location location) {
        loadDistanceFrom(location.getLatitude(), location.getLongitude());
        updateSelectedLocation(location);
    }

    /**
     * Caches the {@code location} as selected and shows it with its distance to the last known
     * location.
     *
     * @param location Location to select; ignored if {@code null}.
     * @return Always false.
     */
    public final boolean updateSelectedLocation(@Nullable final Location location) {
        if (location != null) {
            selectedLocation = location;
            // This is -1.0f while no device location is known.
            final float distance = distanceTo(location);
            view.showLocationDistance(location, distance);
            view.showSelectedLocation(location);
            view.hideKeyboard();
        }
        return false;
    }

    /**
     * Shows the details of the {@code location}.
     *
     * @param location Location to show.
     */
    public final void showLocationDetails(@NonNull final Location location) {
        view.showLocationDetails(location);
    }

    /**
     * Starts an order at the {@code location} according to the current fulfillment type.
     *
     * @param location Location to order from.
     */
    public final void startOrder(@NonNull final Location location) {
        // Any type other than ORDER_AHEAD starts a home order.
        if (fulfillmentType == FulfillmentType.ORDER_AHEAD) {
            view.startOrderAhead(location);
            return;
        }
        view.startHomeOrder(location);
    }

    /**
     * Shows the actions for the {@code location}.
     *
     * @param location Location to show the actions for.
     */
    public final void showLocationActions(@NonNull final Location location) {
        view.showLocationActions(location);
    }

    /**
     * Loads the distance from the last known location, if there is one.
     */
    public final void loadDistanceFromLastKnownLocation() {
        android.location.Location lastKnownLocation = this.lastKnownLocation;
        if (lastKnownLocation != null) {
            loadDistanceFrom(lastKnownLocation.getLatitude(), this.lastKnownLocation.getLongitude());
        }
    }

    /**
     * Shows the current locations in the view.
     *
     * @param flag Flag passed on to the view along with the locations.
     */
    protected final void displayLocations(final boolean flag) {
        view.showLocations(locations, lastKnownLocation, flag);
        view.updateLocations(locations);
    }

    /**
     * Load the nearby locations from the API. Update the view with the response if it succeeds
     * and show the results.
     *
     * If pagination is enabled, the user's locations are then retrieved and moved to the top of
     * the list.
     */
    public final void loadNearbyLocations() {
        LocationRequests requests = locationRepository;

        android.location.Location lastKnownLocation = this.lastKnownLocation;

        // Only ORDER_AHEAD maps to PICKUP. HOME passes null.
        LocationRepository.FulfillmentType fulfillmentType =
                this.fulfillmentType == FulfillmentType.ORDER_AHEAD
                ? LocationRepository.FulfillmentType.PICKUP
                        : null;
        nearbyCall = new NearbyLocationListUseCase(
                requests.mRepository,
                fulfillmentType,
                lastKnownLocation,
                requests.mSearchRadius);
        nearbyCall.subscribe(new LoggingSubscriber<LocationList>() {
            @Override
            public void onNext(final LocationList list) {

                // Nearby results replace the list rather than merging with it.
                locations.clear();

                locations.addAll(list);

                // The first result is taken in API order, before sorting, and its distance is
                // requested.
                final Location location = locations.isEmpty() ? null : locations.get(0);

                if (location != null) {
                    loadDistanceFrom(location.getLatitude(), location.getLongitude());
                }

                // The field is read again, so a location found while the request was running is
                // used for sorting. Without one, the list is sorted by distance from that first
                // result.
                if (OrderAheadLocationPresenter.this.lastKnownLocation != null) {
                    sortByLastKnownLocation(OrderAheadLocationPresenter.this.lastKnownLocation);
                } else if (location != null) {
                    sortByDistance(location);
                }

                nextPageLink = list.getNextPageLink();

                // Without pagination, loading finishes immediately. With pagination, it finishes
                // only after the user's locations arrive, and a failure there shows an error
                // instead.
                if (paged) {
                    userLocationsCall = locationRepository.fetchLocations(currentUser);
                    userLocationsCall.subscribe(new LoggingSubscriber<LocationList>() {
                        @Override
                        public void onError(final Throwable throwable) {
                            view.showError();
                        }

                        @Override
                        public void onNext(final LocationList userList) {

                            /*
                             * Move the user's locations to the top of the list, replacing the
                             * duplicates already in it.
                             */
                            final List<Location> toChange = new ArrayList<>(userList);

                            Collections.sort(toChange, (lhs, rhs) -> {
                                if (lhs.getId() == rhs.getId()) {
                                    return 0;
                                } else if (lhs.getId() > rhs.getId()) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            });

                            for (Location location : toChange) {
                                for (int i = 0; i < locations.size(); i++) {
                                    Location existingLoc = locations.get(i);
                                    if (existingLoc.getId() == location.getId()) {
                                        locations.remove(i);
                                        break;
                                    }
                                }

                                locations.add(0, location);
                            }

                            finishLoading();
                        }
                    });
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                view.showError();
            }
        });
    }

    /**
     * Loads the distance from the last known location, if there is one, and shows the locations.
     */
    protected final void finishLoading() {
        android.location.Location lastKnownLocation = this.lastKnownLocation;
        if (lastKnownLocation != null) {
            loadDistanceFrom(lastKnownLocation.getLatitude(), this.lastKnownLocation.getLongitude());
        }
        // Loads reached through here pass true, and search results pass false.
        displayLocations(true);
    }

    /**
     * Sort the current locations by the closest distances from the provided {@code location}.
     *
     * @param location Reference location.
     */
    public final void sortByDistance(@NonNull final Location location) {
        // Collections.sort is stable, so locations at equal distance keep their order. Distances
        // are recomputed on every comparison.
        Collections.sort(locations, (lhs, rhs) -> compareDistance(location, lhs, rhs));
    }

    /**
     * Compare the distances between {@code location}, {@code lhs}, and {@code rhs}.
     *
     * @param to Reference point for locations.
     * @param lhs Left hand side {@link Location}.
     * @param rhs Right hand side {@link Location}.
     * @return Returns a negative integer, zero, or a positive integer as {@code lhs} is less
     *         than, equal to, or greater than {@code rhs} with respect to {@code location}.
     */
    private int compareDistance(@NonNull final Location to,
                                @NonNull final Location lhs,
                                @NonNull final Location rhs) {
        // Float.compare orders the smaller distance first, so the nearest location comes first.
        return Float.compare(measureDistance(to, lhs), measureDistance(to, rhs));
    }

    /**
     * Sort the current locations by the last know distance of the user's current location.
     *  @param location Reference location.
     */
    public final void sortByLastKnownLocation(@NonNull final android.location.Location location) {
        Collections.sort(locations, (lhs, rhs) -> compareLastKnownDistance(location, lhs, rhs));
    }

    /**
     * Compare the distances between {@code location}, {@code lhs}, and {@code rhs}.
     *  @param to Reference point for locations.
     * @param lhs Left hand side {@link Location}.
     * @param rhs Right hand side {@link Location}.
     * @return Returns a negative integer, zero, or a positive integer as {@code lhs} is less
     *         than, equal to, or greater than {@code rhs} with respect to {@code location}.
     */
    private int compareLastKnownDistance(@NonNull final android.location.Location to,
                                         @NonNull final Location lhs,
                                         @NonNull final Location rhs) {
        return Float.compare(measureLastKnownDistance(to, lhs),
                measureLastKnownDistance(to, rhs));
    }

    /**
     * Measures the distance between the {@code to} and the provided {@code location}.
     *
     * @param to Reference {@link Location} to measure from.
     * @param location Target {@link Location} to measure distance to.
     * @return Distance between the two locations.
     */
    private float measureDistance(@NonNull final Location to,
                                  @NonNull final Location location) {
        return distanceCalculator.distanceBetween(to.getLatitude(),
                to.getLongitude(),
                location.getLatitude(),
                location.getLongitude());
    }

    /**
     * Measures the distance between the {@code to} and the provided {@code location}.
     *
     * @param to Reference {@link android.location.Location} to measure from.
     * @param location Target {@link Location} to measure distance to.
     * @return Distance between the two locations.
     */
    private float measureLastKnownDistance(@NonNull final android.location.Location to,
                                           @NonNull final Location location) {
        return distanceCalculator.distanceBetween(to.getLatitude(),
                to.getLongitude(),
                location.getLatitude(),
                location.getLongitude());
    }

    /**
     * Calculate the distance from the provided {@code location} to the last known location.
     *
     * @param location Reference {@link Location}.
     * @return Distance between the two locations, or -1.0f if the last known location hasn't yet
     *         been loaded.
     */
    private float distanceTo(@NonNull final Location location) {
        if (lastKnownLocation == null) {
            // -1.0f marks an unknown distance, since a real distance cannot be negative.
            return -1.0f;
        }

        return distanceCalculator.distanceBetween(location.getLatitude(),
                location.getLongitude(),
                lastKnownLocation.getLatitude(),
                lastKnownLocation.getLongitude());
    }

    /**
     * Load a distance estimation. Notify the view of the response from the API.
     *
     * @param latitude Latitude of the target location.
     * @param longitude Longitude of the target location.
     */
    protected final void loadDistanceFrom(final double latitude, final double longitude) {
        // Each call replaces distanceCall, so detach cancels only the latest request. The current
        // locations list is passed as it stands.
        distanceCall = LocationRequests
                .createDistanceScore(latitude, longitude, locations, pageSize, searchRadius);
        distanceCall.subscribe(distanceCallback(latitude, longitude));
    }

    /**
     * Creates a new {@link LoggingSubscriber} to handle distance estimation requests. The distance
     * estimation is shown to the view once the estimation is received from the API.
     *
     * @param latitude Latitude of the target location.
     * @param longitude Longitude of the target location.
     * @return Returns created distance request callback.
     */
    private LoggingSubscriber<Float> distanceCallback(
            final double latitude,
            final double longitude) {
        return new LoggingSubscriber<Float>() {
            @Override
            public void onNext(final Float value) {
                // The request's coordinates are passed back so the view can match the value to the
                // point it was measured from.
                view.showDistanceFrom(latitude, longitude, value.floatValue());
            }
        };
    }

    /**
     * Loads a {@link com.meldelia.levelup.core.model.User} from the API.
     */
    @NonNull
    public final Observable<User> loadCurrentUserObservable() {
        return userService.loadUser();
    }

    /**
     * @param user User to update
     * @return updated user.
     */
    public final Observable<User> updateUser(User user) {
        // The user returned by the update is then saved, and the resulting observable emits what
        // saveUser returns.
        return userService.updateUser(user).flatMap(user1 -> {
            return fetchUser(user1);
        });
    }

    private Observable<User> fetchUser(User user) {
        return userService.saveUser(user);
    }

    public final User getUser() {
        // This is null until the first user has been loaded through attach.
        return currentUser;
    }
}
