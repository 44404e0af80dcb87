/*
 * Builds location GETs under v15: one location by id, or an app's location list with lat and lng
 * from a given place. The constructor chosen decides whether a token source goes along.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * Location requests: GET v15/locations/{id}, and GET v15/apps/{id}/locations near a place.
 */
public final class LocationRequestBuilder extends BaseRequestBuilder {

    public LocationRequestBuilder(final Context context) {
        super(context);
    }

    public LocationRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @return GET v15/locations/{id}.
     */
    public LevelUpRequest build(final long locationId) {
        return newGetRequest("locations/" + locationId, null);
    }

    /**
     * @return GET v15/apps/{id}/locations, nearest to {@code location} first when it is known.
     */
    public LevelUpRequest build(final long appId, final Location location) {
        // locationQuery gives an empty map for a null location, so build(5, null) requests
        // apps/5/locations with no query.
        return newGetRequest("apps/" + appId + "/locations", locationQuery(location));
    }
}
