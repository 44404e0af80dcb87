/*
 * Only passes the context to the base constructor that takes no token retriever; it adds no
 * requests of its own.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

/**
 * Holds the context that a location's web link requests are built with; they carry no access
 * token.
 */
public final class WebLinkRequestFactory extends BaseRequestBuilder {

    public WebLinkRequestFactory(final Context context) {
        super(context);
    }
}
