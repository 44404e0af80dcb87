/*
 * Resolves the API key of whichever environment EnvironmentManager currently reports. It builds a
 * new ApiKeyResolver on every call and caches nothing here.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.environment.ApiKeyResolver;
import com.meldelia.levelup.environment.EnvironmentManager;

/**
 * The app's API key for the current environment.
 */
public final class ApiKeys {

    private ApiKeys() {
    }

    /**
     * @param context a context.
     * @return the API key of the current environment.
     */
    public static String getApiKey(final Context context) {
        return EnvironmentManager.stringResource(context, new ApiKeyResolver());
    }
}
