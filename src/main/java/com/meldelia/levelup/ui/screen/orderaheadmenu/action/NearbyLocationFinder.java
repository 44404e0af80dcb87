/*
 * Looks up the location nearest to a user address and wraps the answer in a LocationLookupResult.
 * findNearestLocation asks the location repository for locations near the address's coordinates,
 * drops empty lists with NonEmptyLocationsPredicate, and maps each remaining list through
 * nearestLocationResult. That method sorts with a DistanceComparator built on this finder's
 * distance calculator, which the comparator reaches through the static getDistanceCalculator
 * accessor. The stream is then reduced to a Single that falls back to NoNearbyLocations when
 * nothing is left.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.data.repository.UserAddressesRepository;
import com.meldelia.levelup.ui.presenter.order.DistanceCalculator;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.List;

/**
 * Finds the nearest location to an address.
 *
 * @param radius The app whose locations are searched (DI passes the app id here).
 * @param distanceCalculator Object used to estimate the distance between points.
 * @param locationRepository Repository from which to fetch nearby locations.
 * @param userAddressRepository Repository for the user's addresses.
 */
public final class NearbyLocationFinder {
    /**
     * Passed unchanged as the first argument of appLocationsNear on every lookup.
     */
    private final long radius;
    private final DistanceCalculator distanceCalculator;
    private final LocationDataSource locationRepository;
    final UserAddressesRepository userAddressRepository;

    public NearbyLocationFinder(long j, DistanceCalculator distanceCalculator2, LocationDataSource locationDataSource, UserAddressesRepository userAddressesRepository) {
        Intrinsics.checkParameterIsNotNull(distanceCalculator2, "distanceCalculator");
        Intrinsics.checkParameterIsNotNull(locationDataSource, "locationRepository");
        Intrinsics.checkParameterIsNotNull(userAddressesRepository, "userAddressRepository");
        this.radius = j;
        this.distanceCalculator = distanceCalculator2;
        this.locationRepository = locationDataSource;
        this.userAddressRepository = userAddressesRepository;
    }

    /**
     * Static accessor that lets DistanceComparator, a separate class, reach the private calculator
     * it uses on every comparison.
     */
    public static DistanceCalculator getDistanceCalculator(NearbyLocationFinder finder) {
        return finder.distanceCalculator;
    }

    public Single<LocationLookupResult> findNearestLocation(final UserAddress userAddress) {
        Intrinsics.checkParameterIsNotNull(userAddress, "address");
        // The repository's RxJava 1 observable is converted to RxJava 2. The empty-list filter
        // must come before map, because nearestLocationResult takes the first element of the
        // sorted list and would throw on an empty one.
        Observable<LocationLookupResult> locationsSource = RxJavaInterop.toV2Observable(this.locationRepository.appLocationsNear(this.radius, userAddress.getLatitude(), userAddress.getLongitude())).filter(NonEmptyLocationsPredicate.INSTANCE).map(new Function() {
            @Override
            public Object apply(Object obj) {
                LocationList list = (LocationList) obj;
                Intrinsics.checkParameterIsNotNull(list, "it");
                return nearestLocationResult(NearbyLocationFinder.this, userAddress, (List) list);
            }
        });
        LocationLookupResult.NoNearbyLocations noNearbyLocations = new LocationLookupResult.NoNearbyLocations(userAddress);
        // Falls back to NoNearbyLocations when no non-empty location list is emitted.
        ObjectHelper.requireNonNull(noNearbyLocations, "defaultItem is null");
        // single with a default emits the one mapped result. It emits NoNearbyLocations if the
        // source completes with nothing left after filtering, and signals an error if more than
        // one non-empty list arrives.
        Single<LocationLookupResult> result = locationsSource.single(noNearbyLocations);
        Intrinsics.checkExpressionValueIsNotNull(result, "RxJavaInterop.toV2Observ…NearbyLocations(address))");
        return result;
    }

    /**
     * Sorts a new list by distance from the address and keeps the first, so the smallest distance
     * wins. For example, locations 3.2 and 1.5 away give the 1.5 one. The sort is stable, so ties
     * keep their input order. Distances are recomputed on each comparison.
     */
    public static LocationLookupResult nearestLocationResult(NearbyLocationFinder finder, UserAddress address, List list) {
        Location location = (Location) CollectionsKt.first(CollectionsKt.sortedWith((Iterable) list, (Comparator) new DistanceComparator(finder, address)));
        return new LocationLookupResult.Success(address, location);
    }

    /**
     * The lookup ends in one of these states: Loading, NoNearbyLocations, Success, or
     * NoUserAddresses when the user has no saved address to search from.
     */
    public static abstract class LocationLookupResult {
        /**
         * The private constructor keeps subclasses inside this class. The byte overload is the one
         * each nested result calls, and its argument is ignored.
         */
        private LocationLookupResult() {
        }

        public LocationLookupResult(byte b) {
            this();
        }

        public static final class NoUserAddresses extends LocationLookupResult {
            /**
             * One shared instance, since this state carries no data.
             */
            public static final NoUserAddresses INSTANCE = new NoUserAddresses();

            private NoUserAddresses() {
                super((byte) 0);
            }
        }

        public static final class Loading extends LocationLookupResult {
            public static final Loading INSTANCE = new Loading();

            private Loading() {
                super((byte) 0);
            }
        }

        public static final class NoNearbyLocations extends LocationLookupResult {
            private final UserAddress address;

            public NoNearbyLocations(UserAddress userAddress) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(userAddress, "address");
                this.address = userAddress;
            }

            /**
             * Equal when the other object is a NoNearbyLocations with an equal address. The hash
             * is the address's hash, so equal objects hash alike.
             */
            public boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof NoNearbyLocations) && Intrinsics.areEqual(this.address, ((NoNearbyLocations) obj).address);
                }
                return true;
            }

            public String toString() {
                return "NoNearbyLocations(address=" + this.address + ")";
            }

            public int hashCode() {
                UserAddress userAddress = this.address;
                if (userAddress != null) {
                    return userAddress.hashCode();
                }
                return 0;
            }
        }

        public static final class Success extends LocationLookupResult {
            final UserAddress address;
            final Location nearestLocation;

            public Success(UserAddress userAddress, Location location) {
                super((byte) 0);
                Intrinsics.checkParameterIsNotNull(userAddress, "address");
                Intrinsics.checkParameterIsNotNull(location, "nearestLocation");
                this.address = userAddress;
                this.nearestLocation = location;
            }

            /**
             * Equal only when both the address and the nearest location are equal.
             */
            public boolean equals(Object obj) {
                if (this != obj) {
                    return (obj instanceof Success) && Intrinsics.areEqual(this.address, ((Success) obj).address) && Intrinsics.areEqual(this.nearestLocation, ((Success) obj).nearestLocation);
                }
                return true;
            }

            public String toString() {
                return "Success(address=" + this.address + ", nearestLocation=" + this.nearestLocation + ")";
            }

            /**
             * Combines field hashes as address times 31 plus location, using 0 for a null field.
             * For example, hashes 2 and 5 give 2*31+5 = 67.
             */
            public int hashCode() {
                UserAddress userAddress = this.address;
                int i = 0;
                int hashCode = (userAddress != null ? userAddress.hashCode() : 0) * 31;
                Location location = this.nearestLocation;
                if (location != null) {
                    i = location.hashCode();
                }
                return hashCode + i;
            }
        }
    }
}
