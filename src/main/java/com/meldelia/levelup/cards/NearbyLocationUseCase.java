/*
 * Emits one merchant location paired with its distance from the device's last known location. It
 * combines the location data source with the geolocation repository and packages the result as a
 * LocationListItem.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.ui.location.LocationListItem;

import rx.Single;

public class NearbyLocationUseCase extends UseCase<LocationListItem> {
    private final GeoLocationRepository locationRepository;
    private final LocationDataSource venueRepository;
    private final long merchantId;

    public NearbyLocationUseCase(final GeoLocationRepository geoLocationRepository,
                                 final LocationDataSource locationDataSource,
                                 final long merchantId) {
        locationRepository = geoLocationRepository;
        venueRepository = locationDataSource;
        this.merchantId = merchantId;
    }

    @Override
    protected final rx.Observable<LocationListItem> createObservable() {
        return Single
                .zip(venueRepository.getLocation(merchantId),
                     locationRepository.getLastLocation(),
                     NearbyLocationUseCase::withDistance)
                .toObservable();
    }

    /**
     * Pairs the location with its distance from the last known location, or 0 when that is
     * unknown.
     */
    private static LocationListItem withDistance(final Location location,
                                                 final android.location.Location lastLocation) {
        // distanceBetween writes the distance in metres into element zero, so a one-element array
        // is enough here.
        final float[] result = new float[1];
        if (lastLocation != null) {
            android.location.Location
                    .distanceBetween(location.getLatitude(),
                                     location.getLongitude(),
                                     lastLocation.getLatitude(),
                                     lastLocation.getLongitude(),
                                     result);
        } else {
            // Without a last known location, the item carries a distance of 0 instead of failing.
            result[0] = 0.0f;
        }
        return new LocationListItem(location, result[0]);
    }
}
