/*
 * Builds the location request objects: a per-user locations request backed by the stored data
 * source, and a static factory for the zoom-level finder given a position, locations and sizes.
 * Each call creates a new object, so requests share nothing but the data source.
 */
package com.meldelia.levelup.orderahead.locations;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.domain.orderahead.LocationsRequest;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.cards.ZoomLevelFinder;

import java.util.List;

/**
 * Creates the requests used to load locations.
 */
public final class LocationRequests {
    /**
     * Data source handed to every request built by fetchLocations.
     */
    public final LocationDataSource mRepository;
    public final long mSearchRadius;

    public LocationRequests(final LocationDataSource repository, final long searchRadius) {
        mRepository = repository;
        mSearchRadius = searchRadius;
    }

    /**
     * Returns a fresh request on each call, and passes the user through unchanged.
     */
    public final Subscribable<LocationList> fetchLocations(final User user) {
        return new LocationsRequest(mRepository, user);
    }

    /**
     * Static, so it needs no instance, and all five arguments go to the finder in the same order.
     */
    public static Subscribable<Float> createDistanceScore(final double latitude,
                                                          final double longitude,
                                                          final List<Location> locations,
                                                          final int minNumberOfLocations,
                                                          final int dimensionPixelSize) {
        return new ZoomLevelFinder(latitude, longitude, locations, minNumberOfLocations,
                dimensionPixelSize);
    }
}
