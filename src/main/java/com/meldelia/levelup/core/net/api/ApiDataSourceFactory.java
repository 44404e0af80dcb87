/*
 * Builds the API data source for a caller, passing the application context and the handler that
 * supplies the access token. Each call creates a new instance.
 */
package com.meldelia.levelup.core.net.api;

import android.content.Context;

/**
 * Creates {@link ApiDataSource}s.
 */
public final class ApiDataSourceFactory {

    private ApiDataSourceFactory() {
    }

    /**
     * @param context a context.
     * @param handler supplies the access token.
     * @return a new data source for the current environment's API.
     */
    public static ApiDataSource create(final Context context, final ApiRequestHandler handler) {
        // Only the application context is passed on, so the data source does not hold the caller's
        // Activity.
        return new ApiClient2(context.getApplicationContext(), handler);
    }
}
