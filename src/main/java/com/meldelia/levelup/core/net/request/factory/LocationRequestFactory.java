/*
 * Builds the GET for a single location by id under v15. It is made only through the one-argument
 * constructor, so its requests carry no access token source.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/locations/{id}: one location.
 */
public final class LocationRequestFactory extends BaseRequestBuilder {

    public LocationRequestFactory(final Context context) {
        super(context);
    }

    public LevelUpRequest getLocationRequest(final long locationId) {
        return newGetRequest("locations/" + locationId, null);
    }
}
