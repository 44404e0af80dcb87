/*
 * Delegates to AccessTokenProvider on every call, so requests get whatever access token
 * preferences hold when they are built.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

/**
 * The token source that request builders are given: it reads the signed-in user's access token
 * from {@link AccessTokenProvider}.
 */
public final class RequestFactory implements CacheRetriever {

    @Override
    public String getAccessToken(final Context context) {
        return AccessTokenProvider.getAccessToken(context);
    }
}
