/*
 * Builds the first-page request for an app's locations, adding lat and lng from the stored last
 * location when there is one. The app id and the location are fixed at construction, so every
 * first-page request uses the same place.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestContext;

/**
 * Pages of GET v15/apps/{id}/locations, nearest to the last known place first.
 */
public final class LocationListRequestFactory extends PagingRequestFactory {

    private final long appId;
    private final Location lastLocation;

    public LocationListRequestFactory(final Context context,
            final CacheRetriever accessTokenRetriever, final RequestContext requestContext,
            final long appId, final Location lastLocation) {
        // The base class keeps the application context of requestContext.context.
        super(requestContext.context, accessTokenRetriever);
        this.appId = appId;
        this.lastLocation = lastLocation;
    }

    @Override
    public LevelUpRequest getFirstPageRequest() {
        // A null lastLocation gives an empty query, so the list is requested without a position.
        return newGetRequest("apps/" + appId + "/locations", locationQuery(lastLocation));
    }
}
