/*
 * Wraps a LocationService for fetching one location, a filtered list of locations, and ready
 * times. getLocations reduces its optional inputs to nullable API arguments. It then calls
 * getAppLocations and hands the result to toLocationList, which turns each response into a
 * LocationList.
 */
package com.meldelia.levelup.core.repository;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.orderahead.ReadyTimes;
import com.meldelia.levelup.core.net.api.LocationService;

import io.reactivex.Single;

import retrofit2.Response;

import java.util.Date;
import java.util.List;

/**
 * Provides access to the location API.
 */
public class LocationRepository {

    /**
     * Enum describing the different fulfillment options that can be specified
     * when fetching locations.
     */
    public enum FulfillmentType {
        /**
         * IN_STORE has no API value, so getLocations passes null for fulfillment, exactly as when
         * no type is given.
         */
        IN_STORE {
            @Override public final String getApiValue() {
                return null;
            }
        },
        PICKUP {
            @Override public final String getApiValue() {
                return "pickup";
            }
        };

        public abstract String getApiValue();
    }

    /**
     * Public so that the static getLocations can read the service from the repository it is given.
     */
    public final LocationService api;

    public LocationRepository(final LocationService api) {
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.api = api;
    }

    public final Single<Location> getLocation(final long learId) {
        return api.getLocation(learId);
    }

    /**
     * Never calls the API, and the fulfillment type is only null-checked. The result holds one
     * date, taken when this method is called rather than when the Single is subscribed.
     */
    public static Single<ReadyTimes> getReadyTimes(final String fulfillmentType) {
        Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillmentType");

        final ReadyTimes readyTimes = new ReadyTimes(CollectionsKt.listOf(new Date()));
        final Single<ReadyTimes> s = Single.just(readyTimes);
        Intrinsics.checkExpressionValueIsNotNull(s, "Single.just(ReadyTimes(listOf(Date())))");
        return s;
    }

    /**
     * Fetches the locations for {@code learId}, optionally near {@code location} and for a fulfillment type.
     * Bits 2 and 4 of {@code mask} reset {@code location} and {@code fulfillmentType} to null.
     */
    public static Single getLocations(final LocationRepository repository, final long learId, android.location.Location location, FulfillmentType fulfillmentType, int mask) {
        // Other mask bits are ignored. For example, mask 6 clears both inputs, while mask 1 clears
        // neither.
        if ((mask & 2) != 0) {
            location = null;
        }
        if ((mask & 4) != 0) {
            fulfillmentType = null;
        }
        final LocationService api = repository.api;
        // Latitude and longitude are either both set or both null, so the service never gets half
        // a coordinate.
        final Double latitude = (location != null) ? Double.valueOf(location.getLatitude()) : null;
        final Double longitude = (location != null) ? Double.valueOf(location.getLongitude()) : null;
        final String fulfillmentValue = (fulfillmentType != null) ? fulfillmentType.getApiValue() : null;
        final Boolean appOnly = Boolean.FALSE;
        // appOnly is false here, so null is passed as the last argument.
        return toLocationList(api.getAppLocations(learId, latitude, longitude, fulfillmentValue, appOnly.booleanValue() ? appOnly : null));
    }

    /**
     * map only touches successful responses; errors from the service pass through unchanged.
     */
    public static Single<LocationList> toLocationList(final Single<Response<List<Location>>> observable) {
        final Single<LocationList> result = observable.map(LocationListMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(result, "observable.map { respons…Link(response))\n        }");
        return result;
    }
}
