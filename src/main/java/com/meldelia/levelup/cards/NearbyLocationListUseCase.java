/*
 * Use case that emits a merchant's locations from the location data source. It passes along the
 * last known device location and the fulfillment type the source needs for the query.
 */
package com.meldelia.levelup.cards;

import android.location.Location;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.LocationDataSource;


public class NearbyLocationListUseCase extends UseCase<LocationList> {
    private final LocationDataSource venueRepository;
    private final LocationRepository.FulfillmentType locationProvider;
    private final Location lastLocation;
    private final long merchantId;

    public NearbyLocationListUseCase(final LocationDataSource locationDataSource,
                                  final LocationRepository.FulfillmentType lot,
                                  final Location lastLocation,
                                  final long merchantId) {
        this.venueRepository = locationDataSource;
        this.locationProvider = lot;
        this.lastLocation = lastLocation;
        this.merchantId = merchantId;
    }

    @Override
    protected final rx.Observable<LocationList> createObservable() {
        return venueRepository.getLocations(merchantId, lastLocation, locationProvider);
    }
}
