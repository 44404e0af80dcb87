package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.CachingApiRequestHandler;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.util.RxInterop;

import rx.Single;

/**
 * Locations from the API.
 */
public class LocationDataSource {

    @NonNull
    private final LocationRepository repository;

    public LocationDataSource(@NonNull final Context context) {
        repository = new LocationRepository(ApiServices.locations(ApiDataSourceFactory.create(
                context, new CachingApiRequestHandler(context, new RequestFactory()))));
    }

    /**
     * @param query the URL of a page of locations.
     * @return the page.
     */
    @NonNull
    public final Single<LocationList> getLocationList(@NonNull final String query) {
        return RxInterop.toV1Single(
                LocationRepository.toLocationList(repository.api.getLocationsByUrl(query)));
    }

    /**
     * @param appId the app whose locations are listed.
     * @param location the place the locations are listed nearest to, or {@code null}.
     * @param fulfillmentType the fulfillment the locations must offer, or {@code null} for any.
     * @return the first page of locations.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public final Single<LocationList> getLocations(final long appId,
            @Nullable final android.location.Location location,
            @Nullable final LocationRepository.FulfillmentType fulfillmentType) {
        return RxInterop.toV1Single((io.reactivex.Single<LocationList>) LocationRepository
                .getLocations(repository, appId, location, fulfillmentType, 0));
    }

    /**
     * @param locationId the location.
     * @return the location.
     */
    @NonNull
    public final Single<Location> getLocation(final long locationId) {
        return RxInterop.toV1Single(repository.getLocation(locationId));
    }
}
