/*
 * Open, concrete BaseRequestBuilder with no request methods of its own; it keeps the application
 * context and the token source for subclasses that build requests with them.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;

/**
 * Holds the context and the access token source that an API request is built with.
 */
public class ApiRequestBuilder extends BaseRequestBuilder {

    public ApiRequestBuilder(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }
}
