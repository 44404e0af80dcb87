/*
 * Loads a merchant's locations near a device position from the location API. The constructor
 * builds the LocationService once. getLocations sends the merchant id, coordinates and optional
 * fulfillment value, converts the response with LocationRepository.toLocationList, and bridges the
 * RxJava 2 Single to an RxJava 1 Observable.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.LocationService;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.util.RxInterop;

import rx.Observable;

/**
 * A merchant's locations from the API.
 */
public class MerchantLocationsRepository {

    @NonNull
    private final LocationService api;

    public MerchantLocationsRepository(@NonNull final Context context) {
        // Each instance builds its own service and caching request handler from the given context.
        api = ApiServices.locations(ApiDataSourceFactory.create(context,
                new CachingApiRequestHandler(context, new RequestFactory())));
    }

    /**
     * @param location the place the locations are listed nearest to.
     * @param merchantId the merchant.
     * @param fulfillmentType the fulfillment the locations must offer, or {@code null} for any.
     * @return the first page of the merchant's locations.
     */
    @NonNull
    public final Observable<LocationList> getLocations(@NonNull final Location location,
            final long merchantId,
            @Nullable final LocationRepository.FulfillmentType fulfillmentType) {
        // A null fulfillment type sends null; otherwise its getApiValue is sent. The Android
        // Location supplies the latitude and longitude, so it must not be null.
        return RxInterop.toV1Single(LocationRepository.toLocationList(api.getMerchantLocations(
                merchantId, location.getLatitude(), location.getLongitude(),
                null == fulfillmentType ? null : fulfillmentType.getApiValue())))
                .toObservable();
    }
}
