/*
 * Reads the stored access token on a background thread each time loading starts and wraps it in an
 * AccessToken. No result is kept between starts, so every start runs a new load.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokenProvider;

/**
 * Loads the stored access token of the user, or {@code null} when no user is signed in.
 */
public final class AccessTokenLoader extends AsyncTaskLoader<AccessToken> {

    /**
     * @param context the context.
     */
    public AccessTokenLoader(@NonNull final Context context) {
        super(context);
    }

    @Nullable
    @Override
    public AccessToken loadInBackground() {
        final String token = AccessTokenProvider.getAccessToken(getContext());

        // Only the token string is stored, so the other two constructor arguments are null. No
        // stored token gives a null result.
        return null == token ? null : new AccessToken(token, null, null);
    }

    @Override
    protected void onStartLoading() {
        // Forcing a load on every start means a token written or cleared since the last start is
        // picked up.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels a load in progress; the next start loads again.
        cancelLoad();
    }
}
