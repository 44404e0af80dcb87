/*
 * Hands out the access token for API calls by asking the given CacheRetriever each time. A token
 * stored or cleared after this handler is created is seen on the next call.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.core.net.api.ApiRequestHandler;

/**
 * An {@link ApiRequestHandler} that reads the access token through a {@link CacheRetriever} each
 * time a request is sent.
 */
public final class CachingApiRequestHandler implements ApiRequestHandler {

    private final Context context;
    private final CacheRetriever cacheRetriever;

    public CachingApiRequestHandler(final Context context, final CacheRetriever cacheRetriever) {
        // Only the application context is kept, so holding this handler does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.cacheRetriever = cacheRetriever;
    }

    @Override
    public String getAccessToken() {
        return cacheRetriever.getAccessToken(context);
    }
}
