/*
 * BaseRequestBuilder made through the one-argument constructor, so its token source is null; it
 * adds no request methods.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

/**
 * Holds the context that image requests are built with; they carry no access token.
 */
public final class ImageRequestBuilder extends BaseRequestBuilder {

    public ImageRequestBuilder(final Context context) {
        super(context);
    }
}
