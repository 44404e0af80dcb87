/*
 * Turns screen actions into streams of Result values. dispatch picks a loader by action type, and
 * each loader queries the remote data source, or the cart repository when caching a choice. It
 * maps the output to Success, Error or LastPageReached results, and any stream error is folded
 * into one ErrorResult. Paging is shared state: each time a location list stream is built, its
 * stream of next page links is stored in pendingNextPage, and a later NextPageAction reads that
 * stored stream to fetch the following page. Asking for a next page before any list load yields
 * LastPageReached.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import android.location.Address;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.rx2.RxJavaInterop;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;


import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads locations for the location screens.
 */
public class LocationSearchPresenter {

    /**
     * Used only to cache a chosen location before it is reported back as a result.
     */
    private final CartRepository localRepository;

    /**
     * Passed as the first argument to the remote nearby and near-address queries and fixed at
     * construction.
     */
    private final long locationId;

    /**
     * Decides the fulfillment filter for nearby lookups: ORDER_AHEAD maps to PICKUP, and every
     * other mode passes null.
     */
    private final FulfillmentType orderMode;

    private final LocationDataSource remoteRepository;

    // Link to the next page of the last loaded location list.
    private Observable<String> pendingNextPage;

    /**
     * Supplies the io scheduler for nearby and next page requests; by-id, cache and search loads
     * are subscribed without it.
     */
    private final Schedulers schedulers;

    /**
     * Actions sent to the presenter to trigger work.
     */
    @SuppressWarnings("checkstyle:JavadocMethod")
    public static abstract class Action {

        public static final ActionFactory factory;

        static {
            factory = new ActionFactory();
        }

        /**
         * Private, so the nested classes below are the only possible subclasses, which lets
         * dispatch treat its type checks as complete.
         */
        private Action() {
        }

        public static final class CacheAction extends Action {

            /**
             * The constructor leaves location null; equality and hash go by location alone, so two
             * actions with no location are equal and hash to 0.
             */
            protected CacheAction() {
                super();
            }

            Location location;

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof CacheAction)) {
                    return false;
                }
                final CacheAction other = (CacheAction) o;
                return Intrinsics.areEqual(this.location, other.location);
            }

            @Override
            public int hashCode() {
                final Location location = this.location;
                return location == null ? 0 : location.hashCode();
            }

            @Override
            public String toString() {
                return "Cache(location=" + this.location + ")";
            }
        }

        public static final class GetAction extends Action {

            final long locationId;

            public GetAction(final long locationId) {
                super();
                this.locationId = locationId;
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof GetAction)) {
                    return false;
                }
                final GetAction other = (GetAction) o;
                return this.locationId == other.locationId;
            }

            @Override
            public int hashCode() {
                final long locationId = this.locationId;
                // Folds the high 32 bits into the low ones: id 0x100000007 gives 1 ^ 7 = 6.
                return (int) (locationId ^ (locationId >>> 32));
            }

            @Override
            public String toString() {
                return "Get(locationId=" + this.locationId + ")";
            }
        }

        public static final class NearbyAction extends Action {

            /**
             * May be null, because ActionFactory.nearby() builds an action with no location, while
             * nearbyAt rejects a null one.
             */
            final android.location.Location location;

            public NearbyAction(final android.location.Location location) {
                super();
                this.location = location;
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof NearbyAction)) {
                    return false;
                }
                final NearbyAction other = (NearbyAction) o;
                return Intrinsics.areEqual(this.location, other.location);
            }

            @Override
            public int hashCode() {
                final android.location.Location location = this.location;
                return location == null ? 0 : location.hashCode();
            }

            @Override
            public String toString() {
                return "Nearby(location=" + this.location + ")";
            }
        }

        public static final class NextPageAction extends Action {

            /**
             * Single shared instance compared by identity; the page to load comes from the
             * presenter's pendingNextPage, not from the action.
             */
            public static final NextPageAction INSTANCE;
            static {
                INSTANCE = new NextPageAction();
            }

            private NextPageAction() {
                super();
            }
        }

        public static final class SearchAction extends Action {

            final String searchQuery;

            public SearchAction(final String searchQuery) {
                super();
                // Rejects a null query at construction with an exception, so loadSearchResults
                // never receives null.
                Intrinsics.checkParameterIsNotNull(searchQuery, "searchQuery");
                this.searchQuery = searchQuery;
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof SearchAction)) {
                    return false;
                }
                final SearchAction other = (SearchAction) o;
                return Intrinsics.areEqual(this.searchQuery, other.searchQuery);
            }

            @Override
            public int hashCode() {
                final String searchQuery = this.searchQuery;
                return searchQuery == null ? 0 : searchQuery.hashCode();
            }

            @Override
            public String toString() {
                return "Search(searchQuery=" + this.searchQuery + ")";
            }
        }

        public static final class ActionFactory {

            private ActionFactory() {
            }

            public static LocationSearchPresenter.Action.NearbyAction nearby() {
                return new LocationSearchPresenter.Action.NearbyAction((android.location.Location) null);
            }

            public static LocationSearchPresenter.Action.NearbyAction nearbyAt(
                    final android.location.Location location0) {
                Intrinsics.checkParameterIsNotNull(location0, "location");
                return new LocationSearchPresenter.Action.NearbyAction(location0);
            }
        }
    }

    /**
     * Result of executing an action.
     */
    @SuppressWarnings("checkstyle:JavadocMethod")
    public static abstract class Result {

        private Result() {
        }

        /**
         * Carries a text message, a string resource id, or neither, depending on the defaults mask
         * passed to the public constructor.
         */
        public static final class ErrorResult extends Result {

            private final String errorMessage;

            public final Integer errorMessageResId;

            /**
             * Bit 1 of {@code defaults} leaves the message unset, bit 2 the resource id.
             */
            public ErrorResult(final String errorMessage, final Integer errorMessageResId, final int defaults) {
                // Example: defaults 2 keeps the message and drops the id (thrown errors); 1 keeps
                // only the id (no address found); 3 drops both.
                this((defaults & 1) != 0 ? null : errorMessage, (defaults & 2) != 0 ? null : errorMessageResId);
            }

            private ErrorResult(final String errorMessage, final Integer errorMessageResId) {
                super();
                this.errorMessage = errorMessage;
                this.errorMessageResId = errorMessageResId;
            }

            public ErrorResult() {
                this(null, null, 3);
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof ErrorResult)) {
                    return false;
                }
                final ErrorResult other = (ErrorResult) o;
                return Intrinsics.areEqual(this.errorMessage, other.errorMessage)
                        && Intrinsics.areEqual(this.errorMessageResId, other.errorMessageResId);
            }

            @Override
            public int hashCode() {
                final String errorMessage = this.errorMessage;
                // Message hash times 31 plus id hash; for a null message and id 5 the result is 0
                // * 31 + 5 = 5.
                final int result = (errorMessage != null ? errorMessage.hashCode() : 0) * 31;
                final Integer errorMessageResId = this.errorMessageResId;
                return result + (errorMessageResId != null ? errorMessageResId.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "Error(errorMessage="
                        + this.errorMessage
                        + ", errorMessageResId="
                        + this.errorMessageResId
                        + ")";
            }
        }

        /**
         * Emitted when no next page link is pending; a single instance, compared by identity.
         */
        public static final class LastPageReachedResult extends Result {

            public static final LastPageReachedResult INSTANCE;
            static {
                INSTANCE = new LastPageReachedResult();
            }

            private LastPageReachedResult() {
                super();
            }
        }

        public static final class SuccessResult extends Result {

            /**
             * Holds the list as given, without copying; a by-id or cached load yields a
             * one-element list.
             */
            public final List<Location> locations;

            public SuccessResult(final List<Location> locations) {
                super();
                Intrinsics.checkParameterIsNotNull(locations, "locations");
                this.locations = locations;
            }

            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof SuccessResult)) {
                    return false;
                }
                final SuccessResult other = (SuccessResult) o;
                return Intrinsics.areEqual(this.locations, other.locations);
            }

            @Override
            public int hashCode() {
                final List<Location> locations = this.locations;
                return locations == null ? 0 : locations.hashCode();
            }

            @Override
            public String toString() {
                return "Success(locations=" + this.locations + ")";
            }
        }
    }

    /**
     * Rejects null repositories and schedulers, but orderModeArg is not checked. pendingNextPage
     * starts empty, so a NextPageAction before any list load yields LastPageReached.
     */
    public LocationSearchPresenter(
            final long idArg,
            final FulfillmentType orderModeArg,
            final LocationDataSource remoteRepository,
            final CartRepository localRepository,
            final Schedulers schedulers) {
        super();
        Intrinsics.checkParameterIsNotNull(remoteRepository, "remoteRepository");
        Intrinsics.checkParameterIsNotNull(localRepository, "localRepository");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.orderMode = orderModeArg;
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
        this.schedulers = schedulers;
        final Observable<String> empty = Observable.empty();
        Intrinsics.checkExpressionValueIsNotNull(empty, "Observable.empty()");
        this.pendingNextPage = empty;
        this.locationId = idArg;
    }

    /**
     * Builds the stream for the action without starting it; nearby and next page loads replace
     * pendingNextPage while this runs, and search replaces it only once an address arrives.
     */
    public final Observable<Result> dispatch(final Action action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        {
            final Observable<Result> observable;
            if (action instanceof Action.GetAction) {
                observable =
                        this.loadLocationById(((Action.GetAction) action).locationId);
            } else if (action instanceof Action.NextPageAction) {
                observable = this.loadNextPage();
            } else if (action instanceof Action.SearchAction) {
                observable =
                        this.loadSearchResults(((Action.SearchAction) action).searchQuery);
            } else if (action instanceof Action.CacheAction) {
                observable =
                        this.loadCachedLocation(((Action.CacheAction) action).location);
            } else if (action instanceof Action.NearbyAction) {
                observable =
                        this.loadNearbyLocations(((Action.NearbyAction) action).location);
            } else {
                // Only reached by an Action subclass not listed above; the private Action
                // constructor limits those to the nested classes.
                throw new NoWhenBranchMatchedException();
            }
            // Any error in the chosen stream becomes one ErrorResult with the throwable's
            // localized message, after which the stream completes instead of failing.
            final Observable<Result> result = observable.onErrorReturn(ErrorToResultMapper.INSTANCE);
            // Throws if the operator returned null; the string only labels that failure.
            Intrinsics.checkExpressionValueIsNotNull(result, "when (action) {\n        \u2026or(it.localizedMessage) }");
            return result;
        }
    }

    /**
     * Emits the single SuccessResult only after cacheLocation completes; if caching fails, nothing
     * is emitted and dispatch turns the error into an ErrorResult.
     */
    private Observable<Result> loadCachedLocation(final Location location) {
        final Observable<Result> source =
                Observable.just((Result) new Result.SuccessResult(CollectionsKt.listOf(location)));
        Intrinsics.checkExpressionValueIsNotNull(source, "Observable.just(Result.S\u2026tOf(location)) as Result)");
        final Observable<Result> andThen =
                RxJavaInterop.toV1Completable(this.localRepository.cacheLocation(location)).andThen(source);
        Intrinsics.checkExpressionValueIsNotNull(andThen, "localRepository.cacheLoc\u2026         .andThen(source)");
        return andThen;
    }

    /**
     * Each location from the remote lookup becomes a one-element SuccessResult; this path leaves
     * pendingNextPage unchanged.
     */
    private Observable<Result> loadLocationById(final long id) {
        final Observable<Result> observable = remoteRepository.getLocation(id).toObservable().map(LocationToResultMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "remoteRepository.locatio\u2026ult.Success(listOf(it)) }");
        return observable;
    }

    /**
     * With no pending link, the empty stream falls through to LastPageReachedResult, for example
     * right after construction or after a page whose link was null.
     */
    private Observable<Result> loadNextPage() {
        // The current pendingNextPage is read here, before compose installs the links of the page
        // being requested. This chain therefore follows the old link while the field moves on to
        // the new page's links, and each link triggers a request on the io scheduler.
        final Observable<Result> observable = pendingNextPage.flatMap(new Func1<String, Observable<LocationList>>() {
            @Override
            public Observable<LocationList> call(final String locator) {
                return remoteRepository.getLocationList(locator).subscribeOn(schedulers.io());
            }
        }).compose(this.createNextPageTransformer()).defaultIfEmpty(Result.LastPageReachedResult.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "nextPageLink\n           \u2026y(Result.LastPageReached)");
        return observable;
    }

    private Observable<Result> loadNearbyLocations(
            final android.location.Location location) {
        final LocationRepository.FulfillmentType fulfillmentType;
        if (this.orderMode == FulfillmentType.ORDER_AHEAD) {
            fulfillmentType = LocationRepository.FulfillmentType.PICKUP;
        } else {
            fulfillmentType = null;
        }
        // The location may be null when the action came from ActionFactory.nearby(); it is passed
        // through unchanged.
        final Observable<Result> observable = remoteRepository.getLocations(locationId, location, fulfillmentType)
                .subscribeOn(schedulers.io())
                .compose(this.createNextPageTransformer());
        Intrinsics.checkExpressionValueIsNotNull(observable, "remoteRepository.appLoca\u2026    .compose(getResult())");
        return observable;
    }

    /**
     * Each call of this transformer, made as soon as compose runs, overwrites pendingNextPage with
     * the links of the given list stream, so the most recently built list stream decides the next
     * page.
     */
    private Observable.Transformer<LocationList, Result> createNextPageTransformer() {
        return new Observable.Transformer<LocationList, Result>() {
            @Override
            public Observable<Result> call(final Observable<LocationList> locationList) {
                final Observable<String> nextPageLink = locationList.map(NextPageLinkMapper.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(nextPageLink, "it.map { it.nextPageLink }");
                // The stored link stream derives from the list stream itself rather than from the
                // results emitted below, so it is subscribed separately, when a later loadNextPage
                // chain runs.
                pendingNextPage = toSuggestions(nextPageLink);
                return locationList.map(LocationListToResultMapper.INSTANCE);
            }
        };
    }

    private Observable<Result> loadSearchResults(final String searchQuery) {
        // Geocodes the query, then loads locations near each address found, and each address
        // replaces pendingNextPage. If no address comes back, one ErrorResult holding only the
        // no-locations resource id is emitted.
        final Observable<Result> observable = this.remoteRepository.addressOfQuery(searchQuery).flatMap(new Func1<Address, Observable<Result>>() {
            @Override
            public Observable<Result> call(final Address address) {
                // Near-address lookups are not moved to the io scheduler here, unlike nearby and
                // next page loads.
                return remoteRepository.appLocationsNear(locationId, address.getLatitude(), address.getLongitude())
                        .compose(createNextPageTransformer());
            }
        }).defaultIfEmpty(new Result.ErrorResult(null, R.string.levelup_map_toast_no_locations_found_for_query, 1));
        Intrinsics.checkExpressionValueIsNotNull(observable, "remoteRepository.address\u2026          )\n            )");
        return observable;
    }

    // Drops null links from the given stream of next page links.
    public static final Observable toSuggestions(final Observable nextPageLinks) {
        // Works on raw types: the filter drops null links, then cast(String.class) types the rest,
        // and a non-String element would fail with a cast error.
        final Observable stringObservable =
                nextPageLinks.filter(NonNullStringFilter.INSTANCE).cast(String.class);
        // cache() subscribes upstream once, on first subscription, and replays the links to every
        // later subscriber; an empty link stream stays empty.
        final Observable fallback =
                stringObservable.cache().switchIfEmpty(Observable.empty());
        Intrinsics.checkExpressionValueIsNotNull(
                fallback,
                "observable\n            .\u2026Empty(Observable.empty())");
        return fallback;
    }
}
