package com.meldelia.levelup.core.net;

import android.content.Context;

/**
 * Retrieves the cached access token that requests are authorized with.
 */
public interface CacheRetriever {

    /**
     * @param context a context.
     * @return the access token, or {@code null} if there is none.
     */
    String getAccessToken(Context context);
}
