/*
 * Concrete BaseRequestBuilder that holds only the application context and the token source; it
 * defines no requests, so it serves to pass those two to code that builds them.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;

/**
 * The context and the access token source that a repository's requests are built with.
 */
public final class RequestSettings extends BaseRequestBuilder {

    public RequestSettings(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }
}
