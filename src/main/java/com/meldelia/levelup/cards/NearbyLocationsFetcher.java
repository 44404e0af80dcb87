package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.data.repository.MerchantLocationsRepository;

/**
 * Provides nearby locations for a given merchant/fulfillment type, based on the user's
 * current location and permission state.
 */
public final class NearbyLocationsFetcher extends UseCase<LocationsResult> {

    /**
     * The repository to request permission state and the user's location.
     */
    private final GeoLocationRepository geoLocationRepository;

    /**
     * The repository to fetch locations from.
     */
    private final MerchantLocationsRepository merchantLocationsRepository;

    /**
     * The merchant whose locations to load.
     */
    private final long merchantId;

    /**
     * The fulfillment type to drive location availability.
     */
    private final LocationRepository.FulfillmentType fulfillmentType;

    /**
     * Static accessors used by NearbyFetchMapper, which builds the locations request from this
     * fetcher's fields.
     */
    public static final MerchantLocationsRepository getMerchantLocationsRepository(NearbyLocationsFetcher fetcher) {
        return fetcher.merchantLocationsRepository;
    }

    public static final long getMerchantId(NearbyLocationsFetcher fetcher) {
        return fetcher.merchantId;
    }

    public static final LocationRepository.FulfillmentType getFulfillmentType(NearbyLocationsFetcher fetcher) {
        return fetcher.fulfillmentType;
    }

    public NearbyLocationsFetcher(GeoLocationRepository geoLocationRepository,
                                  MerchantLocationsRepository merchantLocationsRepository,
                                  long merchantId,
                                  LocationRepository.FulfillmentType fulfillmentType) {
        this.geoLocationRepository = geoLocationRepository;
        this.merchantLocationsRepository = merchantLocationsRepository;
        this.merchantId = merchantId;
        this.fulfillmentType = fulfillmentType;
    }

    @Override
    protected final rx.Observable<LocationsResult> createObservable() {
        // LocationsMapper turns the user's location into this merchant's locations wrapped in
        // Success. PermissionDeniedMapper ignores its input, so anything routed to it, not only a
        // refused permission, comes out as PermissionDenied.
        rx.Observable observable = this.geoLocationRepository.location().compose(new LocationsMapper(this)).onErrorReturn(PermissionDeniedMapper.INSTANCE);
        return observable;
    }
}
