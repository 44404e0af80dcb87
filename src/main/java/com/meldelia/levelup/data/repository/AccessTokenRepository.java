/*
 * Wraps the stored access-token string in an AccessToken, inside a deferred Observable.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokenProvider;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads the signed-in user's access token, which {@link AccessTokenProvider} stores.
 */
public class AccessTokenRepository {

    @NonNull
    private final Context context;

    public AccessTokenRepository(@NonNull final Context context) {
        // Keeps the application context, so the repository can outlive the caller's activity
        // without holding it.
        this.context = context.getApplicationContext();
    }

    /**
     * Emits the stored access token when subscribed to, or {@code null} when none is stored.
     */
    @NonNull
    public final Observable<AccessToken> getToken() {
        // The token is read on each subscription, so a later subscriber sees whatever is stored by
        // then. With none stored, RxJava 1 emits a null item rather than completing empty.
        return Observable.fromCallable(new Callable<AccessToken>() {
            @Override
            public AccessToken call() {
                final String token = AccessTokenProvider.getAccessToken(context);
                return null == token ? null : new AccessToken(token, null, null);
            }
        });
    }
}
