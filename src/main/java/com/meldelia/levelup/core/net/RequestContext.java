/*
 * Keeps only the application context of whatever context it is given, so holding a RequestContext
 * does not keep an Activity alive.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

/**
 * Holds the application context that a request is built with.
 */
public final class RequestContext {

    public final Context context;

    public RequestContext(final Context context) {
        this.context = context.getApplicationContext();
    }
}
