/*
 * Turns an image URL from the server into a GET for a copy of the given size, and leaves building
 * the URL to ImageRequestFactory.imageUri.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * Requests for order-ahead images at absolute URLs that the server gave, sized as asked.
 */
public final class OrderAheadRequestFactory extends BaseRequestBuilder {

    public OrderAheadRequestFactory(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildImageRequest(final String imageUrl, final String width,
            final String height) {
        // Width and height pass through as strings. The request uses the URI overload of
        // newGetRequest, as paged next links do, rather than the path form the other factories
        // use.
        return newGetRequest(ImageRequestFactory.imageUri(context, imageUrl, width, height));
    }
}
