/*
 * Builds the request for one app's locations near the user, with the app id and the location given
 * per call.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/apps/{id}/locations: the app's locations, nearest first when {@code lat} and {@code lng} are given.
 */
public final class PartnerLocationsRequestFactory extends BaseRequestBuilder {

    public PartnerLocationsRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest newRequest(final long appId, final Location userLocation) {
        // The app id goes into the path as decimal digits, and locationQuery turns the location
        // into query parameters, as in the merchant rewards request.
        return newGetRequest("apps/" + appId + "/locations", locationQuery(userLocation));
    }
}
