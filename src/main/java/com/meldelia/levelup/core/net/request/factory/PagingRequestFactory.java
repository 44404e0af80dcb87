/*
 * Base for list factories: a subclass says how to fetch page one, and this class turns each
 * next-page URL from a response into a GET. Unlike the other factories here it extends
 * ApiRequestBuilder, not BaseRequestBuilder. Callers start with getFirstPageRequest and then call
 * getNextPageRequest once for each link they follow.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.builder.ApiRequestBuilder;

/**
 * Builds the request for the first page of a list, and for each next page at the URL the
 * previous page's response named.
 */
public abstract class PagingRequestFactory extends ApiRequestBuilder {

    protected PagingRequestFactory(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @return the request for the first page.
     */
    public abstract LevelUpRequest getFirstPageRequest();

    /**
     * @param nextUri the absolute URL of the next page.
     * @return the request for it.
     */
    public LevelUpRequest getNextPageRequest(final Uri nextUri) {
        // The URI is handed on as is; nothing here adds a path or a query to it.
        return newGetRequest(nextUri);
    }
}
