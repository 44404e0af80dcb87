/*
 * Resolves how an order will be conveyed, either pickup at a location or delivery to an address,
 * as a stream of ConveyanceResult values. ActionTransformer routes each Action. A reload reads the
 * order-ahead configuration's fulfillment type and picks the pickup or delivery path. A pickup
 * request uses the given location, or else the configuration's stored cart location id, or else
 * the device position followed by a nearby location search. A delivery request finds the nearest
 * location for the given address or for the user's saved addresses. The repository, location
 * search and geolocation sources are RxJava 1, and RxJavaInterop bridges them to RxJava 2.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import hu.akarnokd.rxjava.interop.RxJavaInterop;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

/**
 * Loads a {@link ConveyanceResult} for an order from an {@link Action}.
 */
public final class ConveyanceLoader {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * How long the device position is waited for before the plain nearby search is used.
     */
    private static final long GEO_LOCATION_TIMEOUT_SECONDS = 10L;
    private final OrderAheadRepository orderAheadRepository;
    /**
     * Finds the nearest location to a delivery address; resolveAddress also reads its
     * userAddressRepository directly when no address is given.
     */
    private final NearbyLocationFinder addressUseCase;
    private final GeoLocationUseCase geoLocationUseCase;
    /**
     * Its dispatch returns an RxJava 1 stream of search results, used both for the by-id lookup
     * and for nearby searches.
     */
    private final LocationSearchPresenter locationsUseCase;
    /**
     * Supplies the new-thread scheduler on which the geolocation timeout runs.
     */
    private final Schedulers schedulers;

    /**
     * Pickup path: a non-null location yields one result immediately, with no repository access; a
     * null location reads the configuration once and resolves a location from the stored cart
     * location id, or from the device position when there is none.
     */
    final Observable<ConveyanceResult> loadConveyance(Location location) {
        if (location != null) {
            Observable just = Observable.just(ConveyanceLoader.locationToResult(location));
            Intrinsics.checkExpressionValueIsNotNull(just, "Observable.just(locationToResult(location))");
            return just;
        }
        Observable flatMap = loadConfiguration()
                .flatMap((Function) new Function() {
                    @Override
                    public final Object apply(Object o) {
                        OrderAheadConfiguration configuration = (OrderAheadConfiguration) o;
                        Observable result;
                        Intrinsics.checkParameterIsNotNull(configuration, "configuration");
                        Observable loadLocationById;
                        // A null cart location id means no location is stored for the cart, so the
                        // device position is used instead.
                        Long cartLocationId = configuration.getCartLocationId();
                        if (cartLocationId != null) {
                            long longValue = ((Number) cartLocationId).longValue();
                            loadLocationById = ConveyanceLoader.loadLocationById(ConveyanceLoader.this,
                                    longValue);
                            result = loadLocationById != null ? loadLocationById : loadGeoLocation(ConveyanceLoader.this);
                        } else {
                            result = loadGeoLocation(ConveyanceLoader.this);
                        }
                        return result;
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(flatMap, "loadConfiguration()\n    \u2026ation()\n                }");
        return flatMap;
    }

    /**
     * Delivery path: with an address, the nearest-location Single becomes a one-item observable;
     * with null, each non-empty saved-address list goes to NearestLocationMapper, and
     * defaultIfEmpty emits NoUserAddresses only if the repository stream completes without passing
     * any list through, so an open stream that only emits empty lists emits nothing.
     */
    private final Observable<ConveyanceResult> resolveAddress(UserAddress userAddress) {
        Observable observable;
        Observable observable2;
        if (userAddress != null) {
            observable2 = addressUseCase.findNearestLocation(userAddress).toObservable();
        } else {
            observable2 = null;
        }
        Observable observable3 = observable2;
        // The fallback source is null only when userAddress was null, because the first branch
        // always assigns the converted Single.
        if (observable3 == null) {
            NearbyLocationFinder finder = this.addressUseCase;
            observable = finder.userAddressRepository.getAddresses()
                    .filter((Predicate) NonEmptyListPredicate.INSTANCE)
                    .flatMap((Function) new NearestLocationMapper(finder))
                    .defaultIfEmpty(NearbyLocationFinder.LocationLookupResult.NoUserAddresses.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(observable,
                    "userAddressRepository\n  \u2026y(Result.NoUserAddresses)");
        } else {
            observable = observable3;
        }
        // Both branches produce LocationLookupResult values, which ResultMapper turns into
        // ConveyanceResult values.
        Observable map = observable.map((Function) ResultMapper.instance);
        Intrinsics.checkExpressionValueIsNotNull(map, "source.map { result ->\n \u2026s\n            }\n        }");
        return map;
    }

    /**
     * first() takes the first configuration and completes, so later configuration changes are not
     * followed; RxJava 1 first() signals NoSuchElementException if the source completes without an
     * item.
     */
    private final Observable<OrderAheadConfiguration> loadConfiguration() {
        return RxJavaInterop.toV2Observable(this.orderAheadRepository.getOrderAheadConfiguration().first());
    }

    /**
     * A location with a null pickup menu URL gives MissingMenu(location); otherwise a Success
     * wrapping a PickUp conveyance that carries that URL.
     */
    private static ConveyanceResult locationToResult(Location location) {
        String pickupMenuUrl = location.getPickupMenuUrl();
        if (pickupMenuUrl == null) {
            return new ConveyanceResult.MissingMenu(location);
        }
        CartConveyance pickUp = new CartConveyance.PickUp(location, pickupMenuUrl);
        return new ConveyanceResult.Success(pickUp);
    }

    public static final ConveyanceResult locationResult(Location location) {
        return locationToResult(location);
    }

    /**
     * These static forwarders give the nested ActionTransformer and the anonymous mappers access
     * to the loaders through an explicit instance.
     */
    public static final Observable loadFromLocation(ConveyanceLoader conveyanceLoader, Location location) {
        return conveyanceLoader.loadConveyance(location);
    }

    public static final Observable loadFromAddress(ConveyanceLoader conveyanceLoader, UserAddress address) {
        return conveyanceLoader.resolveAddress(address);
    }

    /**
     * Reload path: reads the configuration once, takes its fulfillment type through
     * FulfillmentExtractor, and runs pickup resolution with no location or delivery resolution
     * with no address.
     */
    public static final Observable loadFulfillment(final ConveyanceLoader conveyanceLoader) {
        Observable flatMap = conveyanceLoader.loadConfiguration()
                .map((Function) FulfillmentExtractor.instance)
                .flatMap((Function) new Function() {
                    @Override
                    public final Object apply(Object o) {
                        OrderConveyance.FulfillmentType fulfillment = (OrderConveyance.FulfillmentType) o;
                        Observable result;
                        Intrinsics.checkParameterIsNotNull(fulfillment, "fulfillment");
                        // Only PICKUP selects the pickup path; every other fulfillment type takes
                        // the delivery path through saved addresses.
                        if (fulfillment == OrderConveyance.FulfillmentType.PICKUP) {
                            result = conveyanceLoader.loadConveyance(null);
                        } else {
                            result = conveyanceLoader.resolveAddress(null);
                        }
                        return result;
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(flatMap, "loadFulfillment()\n      \u2026          }\n            }");
        return flatMap;
    }

    /**
     * Dispatches a get-by-id search and keeps only SuccessResult emissions, mapping the first
     * location of each to a pickup result; ofType silently drops error and other results, and
     * Kotlin's first() throws NoSuchElementException on an empty list.
     */
    public static final Observable loadLocationById(ConveyanceLoader conveyanceLoader, long locationId) {
        Observable observable = RxJavaInterop.toV2Observable(conveyanceLoader.locationsUseCase
                .dispatch(new LocationSearchPresenter.Action.GetAction(locationId))
                .ofType(LocationSearchPresenter.Result.SuccessResult.class)
                .map((rx.functions.Func1) new rx.functions.Func1() {
                    @Override
                    public final Object call(Object o) {
                        return ConveyanceLoader.locationResult(
                                CollectionsKt.first(((LocationSearchPresenter.Result.SuccessResult) o).locations));
                    }
                }));
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026ions.first()) }\n        )");
        return observable;
    }

    /**
     * Waits up to 10 seconds, timed on a new-thread scheduler, for a geolocation event;
     * GeoLocationFilter replaces a timeout or any other error with LocationRequestedEvent, and
     * toSingle then requires exactly one event from the source.
     */
    public static final Observable loadGeoLocation(final ConveyanceLoader conveyanceLoader) {
        rx.Single source = conveyanceLoader.geoLocationUseCase.getGeoLocation()
                .timeout(GEO_LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS, conveyanceLoader.schedulers.newThread())
                .onErrorReturn((rx.functions.Func1) GeoLocationFilter.instance)
                .toSingle();
        Single single = RxJavaInterop.toV2Single(source);
        Intrinsics.checkExpressionValueIsNotNull(single, "RxJavaInterop.toV2Single\u2026\n            .toSingle())");
        Function mapper = new Function() {
            @Override
            public final Object apply(Object o) {
                GeoLocationEvent it = (GeoLocationEvent) o;
                Intrinsics.checkParameterIsNotNull(it, "it");
                // LocationRequestedEvent, which is also what a timeout or error becomes, means no
                // position is known, so a plain nearby search is run.
                if (it instanceof GeoLocationEvent.LocationRequestedEvent) {
                    return ConveyanceLoader.loadFromSearch(conveyanceLoader,
                            LocationSearchPresenter.Action.factory.nearby());
                }
                // LocationFoundEvent searches near the found position; any other event type throws
                // NoWhenBranchMatchedException.
                if (!(it instanceof GeoLocationEvent.LocationFoundEvent)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                return ConveyanceLoader.loadFromSearch(conveyanceLoader,
                        LocationSearchPresenter.Action.factory.nearbyAt(
                                ((GeoLocationEvent.LocationFoundEvent) it).location));
            }
        };
        // flatMapObservable replaces the single event with the search's result stream.
        Observable mergeMap = single.flatMapObservable(mapper);
        Intrinsics.checkExpressionValueIsNotNull(mergeMap, "getGeoLocation()\n       \u2026          }\n            }");
        return mergeMap;
    }

    /**
     * Every result the search emits is mapped on its own, so one search can yield several
     * ConveyanceResult values.
     */
    public static final Observable loadFromSearch(ConveyanceLoader conveyanceLoader,
            LocationSearchPresenter.Action action) {
        Observable observable = RxJavaInterop
                .toV2Observable(conveyanceLoader.locationsUseCase.dispatch(action))
                .map((Function) new Function() {
                    @Override
                    public final Object apply(Object o) {
                        LocationSearchPresenter.Result it = (LocationSearchPresenter.Result) o;
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        return ConveyanceLoader.toConveyanceResult(it);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026ationResult(it)\n        }");
        return observable;
    }

    /**
     * ErrorResult, LastPageReachedResult and a SuccessResult with an empty list all become
     * Unavailable; otherwise only the first location is used, e.g. SuccessResult([A, B]) with A
     * lacking a pickup menu URL gives MissingMenu(A), and B is ignored.
     */
    public static final ConveyanceResult toConveyanceResult(LocationSearchPresenter.Result it) {
        if ((it instanceof LocationSearchPresenter.Result.ErrorResult)
                || Intrinsics.areEqual(it, LocationSearchPresenter.Result.LastPageReachedResult.INSTANCE)) {
            return ConveyanceResult.Unavailable.instance;
        }
        if (!(it instanceof LocationSearchPresenter.Result.SuccessResult)) {
            // Any result type other than the three handled ones throws
            // NoWhenBranchMatchedException.
            throw new kotlin.NoWhenBranchMatchedException();
        } else if (((LocationSearchPresenter.Result.SuccessResult) it).locations.isEmpty()) {
            return ConveyanceResult.Unavailable.instance;
        } else {
            return locationToResult(CollectionsKt.first(((LocationSearchPresenter.Result.SuccessResult) it).locations));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Each dependency is checked for null before any field is assigned, so a null argument throws
     * and no partly built loader is returned.
     */
    public ConveyanceLoader(NearbyLocationFinder nearbyLocationFinder, GeoLocationUseCase geoLocationUseCase,
              LocationSearchPresenter locationsUseCase, OrderAheadRepository orderAheadRepository, Schedulers schedulers) {
        Intrinsics.checkParameterIsNotNull(nearbyLocationFinder, "addressUseCase");
        Intrinsics.checkParameterIsNotNull(geoLocationUseCase, "geoLocationUseCase");
        Intrinsics.checkParameterIsNotNull(locationsUseCase, "locationsUseCase");
        Intrinsics.checkParameterIsNotNull(orderAheadRepository, "orderAheadRepository");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.addressUseCase = nearbyLocationFinder;
        this.geoLocationUseCase = geoLocationUseCase;
        this.locationsUseCase = locationsUseCase;
        this.orderAheadRepository = orderAheadRepository;
        this.schedulers = schedulers;
    }

    /**
     * The action transformer handles accepting an action stream and emitting the corresponding
     * {@link ConveyanceResult}.
     */
    public static final class ActionTransformer implements ObservableTransformer<Action, ConveyanceResult> {
        /**
         * The loader whose static entry points every action is routed through.
         */
        final ConveyanceLoader loader;

        @Override
        public final ObservableSource<ConveyanceResult> apply(Observable<Action> source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            // flatMap, unlike switchMap, keeps earlier actions' streams running, so results from
            // several actions can interleave on the output.
            return (ObservableSource) source.flatMap((Function) new Function() {
                @Override
                public final Object apply(Object o) {
                    Action action = (Action) o;
                    Intrinsics.checkParameterIsNotNull(action, "action");
                    // ReloadAction is a singleton, so an equality check against the instance
                    // identifies it.
                    if (Intrinsics.areEqual(action,
                            Action.ReloadAction.instance)) {
                        return ConveyanceLoader.loadFulfillment(loader);
                    }
                    if (action instanceof Action.GetPickUp) {
                        return ConveyanceLoader.loadFromLocation(loader,
                                ((Action.GetPickUp) action).location);
                    }
                    if (action instanceof Action.GetDelivery) {
                        return ConveyanceLoader.loadFromAddress(loader,
                                ((Action.GetDelivery) action).address);
                    }
                    // Any other Action subclass throws NoWhenBranchMatchedException inside the
                    // stream, which reaches subscribers as an error.
                    throw new kotlin.NoWhenBranchMatchedException();
                }
            });
        }

        public ActionTransformer(final ConveyanceLoader loader) {
            this.loader = loader;
        }
    }

    /**
     * Requests accepted by ActionTransformer; a null location or address in a request selects the
     * fallback resolution path rather than being rejected.
     */
    public abstract static class Action {
        public static final Companion companion = new Companion((byte) 0);

        private Action() {
        }

        public Action(byte marker) {
            this();
        }

        public static final class ReloadAction extends Action {
            public static final ReloadAction instance = new ReloadAction();

            private ReloadAction() {
                super((byte) 0);
            }
        }

        public static final class GetPickUp extends Action {
            /**
             * May be null; null makes loadConveyance resolve the location from the configuration
             * or the device position.
             */
            final Location location;

            private GetPickUp() {
                this(null);
            }

            public GetPickUp(Location location) {
                super((byte) 0);
                this.location = location;
            }

            /**
             * Two GetPickUp actions are equal when their locations are equal, and two null
             * locations count as equal; hashCode gives 0 for null to match.
             */
            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof GetPickUp) {
                        GetPickUp other = (GetPickUp) o;
                        if (Intrinsics.areEqual(location, other.location)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                Location value = location;
                if (value != null) {
                    return value.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "GetPickUp(location=" + location + ")";
            }
        }

        public static final class GetDelivery extends Action {
            /**
             * May be null; null makes resolveAddress search from the user's saved addresses.
             */
            final UserAddress address;

            /**
             * The no-argument form builds a request with a null address, which means delivery to
             * the nearest location for a saved address.
             */
            public GetDelivery() {
                this(null);
            }

            public GetDelivery(UserAddress userAddress) {
                super((byte) 0);
                this.address = userAddress;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof GetDelivery) {
                        GetDelivery other = (GetDelivery) o;
                        if (Intrinsics.areEqual(address, other.address)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                UserAddress value = address;
                if (value != null) {
                    return value.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "GetDelivery(address=" + address + ")";
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte marker) {
                this();
            }
        }
    }

    /**
     * Outcomes of conveyance resolution. Success carries the conveyance. Unavailable means no
     * usable location was found or the search failed. NoAddresses means the user has no saved
     * address to look up. MissingMenu means a pickup location has no pickup menu URL.
     */
    public abstract static class ConveyanceResult {
        public ConveyanceResult(byte marker) {
            this();
        }

        private ConveyanceResult() {
        }

        public static final class Success extends ConveyanceResult {
            /**
             * Never null, because the constructor rejects null.
             */
            final CartConveyance conveyance;

            public Success(CartConveyance cartConveyance) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(cartConveyance, "conveyance");
                this.conveyance = cartConveyance;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Success) {
                        Success other = (Success) o;
                        if (Intrinsics.areEqual(conveyance, other.conveyance)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CartConveyance value = conveyance;
                if (value != null) {
                    return value.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "Success(conveyance=" + conveyance + ")";
            }
        }

        /**
         * Unavailable is a singleton with default identity equality, so all such results compare
         * equal to the shared instance.
         */
        public static final class Unavailable extends ConveyanceResult {
            public static final Unavailable instance = new Unavailable();

            private Unavailable() {
                super((byte) 0);
            }
        }

        /**
         * NoAddresses is emitted by ResultMapper when the lookup reports NoUserAddresses.
         */
        public static final class NoAddresses extends ConveyanceResult {
            public static final NoAddresses instance = new NoAddresses();

            private NoAddresses() {
                super((byte) 0);
            }
        }

        public static final class MissingMenu extends ConveyanceResult {
            /**
             * The pickup location whose pickup menu URL was null; the constructor rejects a null
             * location.
             */
            final Location location;

            public MissingMenu(Location location) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(location, "location");
                this.location = location;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MissingMenu) {
                        MissingMenu other = (MissingMenu) o;
                        if (Intrinsics.areEqual(location, other.location)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                Location value = location;
                if (value != null) {
                    return value.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "MissingMenu(location=" + location + ")";
            }
        }
    }
}
