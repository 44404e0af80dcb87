/*
 * Delegates to AccessTokenProvider on every call, so the token always reflects what is currently
 * stored in preferences.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

/**
 * A {@link CacheRetriever} that reads the token from {@link AccessTokenProvider}.
 */
public final class DefaultCacheRetriever implements CacheRetriever {

    @Override
    public String getAccessToken(final Context context) {
        return AccessTokenProvider.getAccessToken(context);
    }
}
