/*
 * Builds GET requests for an app's constants. build lets the caller choose the access token
 * directly by wrapping it in a one-off CacheRetriever, while buildRequest uses the builder's own
 * token source.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/apps/{id}: the app's constants, {@code {"app": {...}}}.
 */
public final class AppConstantsRequestBuilder extends BaseRequestBuilder {

    public AppConstantsRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @param accessToken the access token to send, or {@code null} for none.
     * @param appId the app.
     */
    public LevelUpRequest build(final String accessToken, final int appId) {
        // The ApiRequest is built here instead of through newRequest, so that it can carry this
        // anonymous retriever rather than the stored one; VERSION still gives v15/apps/{id}.
        return new com.meldelia.levelup.core.net.ApiRequest(context, HttpMethod.GET, VERSION,
                "apps/" + appId, null, null, new CacheRetriever() {
                    @Override
                    public String getAccessToken(final Context ignored) {
                        return accessToken;
                    }
                });
    }

    /**
     * @param apiKey the API key; every request carries the current environment's key.
     * @param appId the app.
     */
    public LevelUpRequest buildRequest(final String apiKey, final int appId) {
        return newGetRequest("apps/" + appId, null);
    }
}
