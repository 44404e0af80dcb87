/*
 * Builds GET v15/apps/{id} with the builder's stored token source; for example, appId 7 yields the
 * path apps/7 under v15.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/apps/{id}: the app's constants, {@code {"app": {...}}}.
 */
public final class AppConstantsRequestFactory extends BaseRequestBuilder {

    public AppConstantsRequestFactory(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @param apiKey the API key; every request carries the current environment's key.
     * @param appId the app.
     */
    public LevelUpRequest create(final String apiKey, final int appId) {
        // The request has no query and no body; the token comes from the token source given at
        // construction.
        return newGetRequest("apps/" + appId, null);
    }
}
