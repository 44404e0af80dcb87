/*
 * Builds the one request for the first page of the user's order history; it takes no arguments and
 * keeps no state of its own.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/orders: the user's order history, newest first; later pages follow the response's links.
 */
public final class OrderRequestFactory extends BaseRequestBuilder {

    public OrderRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest build() {
        // No query is passed; later pages come from the links in each response, not from this
        // factory.
        return newGetRequest("orders", null);
    }
}
