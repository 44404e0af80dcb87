package com.meldelia.levelup.cards;

import android.location.Location;

/**
 * Simple mapping from a location to an actual fetch.
 */
final class NearbyFetchMapper<T, R> implements rx.functions.Func1 {

    /**
     * The mapper we're working with.
     */
    private final LocationsMapper mapper;

    NearbyFetchMapper(final LocationsMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Queries with the fetcher's merchant id and fulfillment type. The received value must be an
     * Android Location, or the cast throws.
     */
    @Override
    public final Object call(Object location) {
        return NearbyLocationsFetcher.getMerchantLocationsRepository(this.mapper.fetcher).getLocations((Location) location,
            NearbyLocationsFetcher.getMerchantId(this.mapper.fetcher),
            NearbyLocationsFetcher.getFulfillmentType(this.mapper.fetcher));
    }
}
