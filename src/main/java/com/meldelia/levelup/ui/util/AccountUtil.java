/*
 * Reads the app id and the API key through EnvironmentManager, each with a new resolver, so both
 * values follow whatever environment EnvironmentManager picks. This class keeps no copy; every
 * call goes back to EnvironmentManager. getAccountId and getAccount lead to getAppId, so all three
 * always return the same number.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.environment.ApiKeyResolver;
import com.meldelia.levelup.environment.AppIdResolver;
import com.meldelia.levelup.environment.EnvironmentManager;

/**
 * Reads the app's account at the API server (its app id and API key, for the current
 * environment).
 */
public final class AccountUtil {

    private AccountUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param context the context.
     * @return the app's id at the API server of the current environment.
     */
    public static long getAppId(@NonNull final Context context) {
        // A new AppIdResolver per call; the integer resource it resolves comes back widened to
        // long.
        return EnvironmentManager.integerResource(context, new AppIdResolver());
    }

    /**
     * Same as {@link #getAppId(Context)}.
     */
    public static long getAccountId(@NonNull final Context context) {
        return getAppId(context);
    }

    /**
     * Same as {@link #getAppId(Context)}.
     */
    public static long getAccount(@NonNull final Context context) {
        return getAppId(context);
    }

    /**
     * @param context the context.
     * @return the app's API key for the current environment.
     */
    @NonNull
    public static String getApiKey(@NonNull final Context context) {
        return EnvironmentManager.stringResource(context, new ApiKeyResolver());
    }
}
