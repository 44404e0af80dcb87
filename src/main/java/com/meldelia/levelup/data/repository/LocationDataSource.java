/*
 * Wraps the location API and the device geocoder as RxJava 1 streams. The constructor builds a
 * LocationRepository over a caching request handler. Most methods call its api or static helpers,
 * convert the RxJava 2 result with RxInterop, and turn the Single into an Observable, so callers
 * get one item or an error. addressOfQuery instead runs Geocoder on the subscribing thread.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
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

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Locations from the API.
 */
public class LocationDataSource {

    @NonNull
    private final Context context;

    @NonNull
    private final LocationRepository repository;

    public LocationDataSource(@NonNull final Context context) {
        this.context = context.getApplicationContext();
        // Each data source builds its own request handler and its own LocationRepository.
        repository = new LocationRepository(ApiServices.locations(ApiDataSourceFactory.create(
                context, new CachingApiRequestHandler(context, new RequestFactory()))));
    }

    /**
     * @param query the URL of a page of locations.
     * @return the page.
     */
    @NonNull
    public final Observable<LocationList> getLocationList(@NonNull final String query) {
        // The query is passed whole as a URL to getLocationsByUrl, and toLocationList converts the
        // response into a LocationList.
        return RxInterop.toV1Single(
                LocationRepository.toLocationList(repository.api.getLocationsByUrl(query)))
                .toObservable();
    }

    /**
     * @param appId the app whose locations are listed.
     * @param location the place the locations are listed nearest to, or {@code null}.
     * @param fulfillmentType the fulfillment the locations must offer, or {@code null} for any.
     * @return the first page of locations.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public final Observable<LocationList> getLocations(final long appId,
            @Nullable final android.location.Location location,
            @Nullable final LocationRepository.FulfillmentType fulfillmentType) {
        // The static helper's result is cast to an RxJava 2 Single so RxInterop can bridge it; a
        // null location and a null fulfillmentType go through unchanged.
        return RxInterop.toV1Single((io.reactivex.Single<LocationList>) LocationRepository
                .getLocations(repository, appId, location, fulfillmentType, 0)).toObservable();
    }

    /**
     * @param locationId the location.
     * @return the location.
     */
    @NonNull
    public final Single<Location> getLocation(final long locationId) {
        // Only the API repository is asked here, not the content provider that CartRepository
        // reads.
        return RxInterop.toV1Single(repository.getLocation(locationId));
    }

    /**
     * @param appId the app whose locations are listed.
     * @param latitude the latitude the locations are listed nearest to.
     * @param longitude the longitude the locations are listed nearest to.
     * @return the first page of locations.
     */
    @NonNull
    public final Observable<LocationList> appLocationsNear(final long appId, final double latitude,
            final double longitude) {
        // Both coordinates go straight to getAppLocations with two trailing nulls, and the
        // response is converted as in getLocationList.
        return RxInterop.toV1Single(LocationRepository.toLocationList(
                repository.api.getAppLocations(appId, latitude, longitude, null, null)))
                .toObservable();
    }

    /**
     * Emits the first place that the device's geocoder finds for the query, or nothing when it
     * finds none.
     */
    @NonNull
    public final Observable<Address> addressOfQuery(@NonNull final String query) {
        return Observable.fromCallable(new Callable<List<Address>>() {
            @Override
            public List<Address> call() throws IOException {
                // Geocoder may do network I/O and block, so subscribe off the main thread; an
                // IOException becomes onError, and maxResults 1 limits the list to one address.
                return new Geocoder(context).getFromLocationName(query, 1);
            }
        }).flatMap(new Func1<List<Address>, Observable<Address>>() {
            @Override
            public Observable<Address> call(final List<Address> addresses) {
                // A null list gives an empty stream, as does an empty list, so callers get
                // completion with no item when nothing matches.
                return null == addresses ? Observable.<Address>empty()
                        : Observable.from(addresses);
            }
        });
    }
}
