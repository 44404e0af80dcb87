/*
 * Use case that turns a place name into a list of nearby locations. The query is resolved to an
 * address, the address's latitude and longitude are used as the search point, and the locations
 * near it are loaded for the stored app id.
 */
package com.meldelia.levelup.network.request;

import android.location.Address;
import android.location.Location;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.data.repository.LocationDataSource;

import rx.Observable;
import rx.functions.Func1;

/**
 * Searches for the locations nearest to the place a query names. The query is looked up with the
 * device's geocoder; a query that names no place gives an empty list.
 */
public final class LocationSearchLoader extends UseCase<LocationList> {

    private final LocationDataSource repository;

    private final long appId;

    private final String query;

    /**
     * @param repository the locations source.
     * @param appId the app whose locations are searched.
     * @param query the place to search near.
     */
    public LocationSearchLoader(final LocationDataSource repository, final long appId,
            final String query) {
        this.repository = repository;
        this.appId = appId;
        this.query = query;
    }

    @Override
    protected final Observable<LocationList> createObservable() {
        // take(1) keeps only the first address, so a query matching several places searches near
        // the first. If no address arrives, flatMap emits nothing and defaultIfEmpty supplies a
        // new, empty LocationList instead.
        return repository.addressOfQuery(query)
                .take(1)
                .flatMap(new Func1<Address, Observable<LocationList>>() {
                    @Override
                    public Observable<LocationList> call(final Address address) {
                        // The place passed on holds only the address's latitude and longitude;
                        // nothing else of the address is used.
                        final Location place = new Location("");
                        place.setLatitude(address.getLatitude());
                        place.setLongitude(address.getLongitude());

                        return repository.getLocations(appId, place, null);
                    }
                })
                .defaultIfEmpty(new LocationList());
    }
}
