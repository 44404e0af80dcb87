package com.meldelia.levelup.cards;

/**
 * Takes the user's location, converting the nearby locations into an {@link LocationsResult}.
 */
final class LocationsMapper<T, R> implements rx.Observable.Transformer {

    /**
     * The captured fetcher we're working with.
     */
    final NearbyLocationsFetcher fetcher;

    LocationsMapper(final NearbyLocationsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * NearbyFetchMapper turns each user location into a merchant-locations fetch, and
     * ToSuccessMapper then wraps each result.
     */
    @Override
    public final Object call(Object state) {
        return ((rx.Observable) state).flatMap(new NearbyFetchMapper(this)).map(ToSuccessMapper.INSTANCE);
    }
}
