/*
 * Keeps the access token as a single string entry in LocalPreferences under a fixed key. Every
 * read and write goes straight through to the preferences and nothing is held in memory, so the
 * next getAccessToken returns whatever setAccessToken last stored.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.core.storage.LocalPreferences;

/**
 * Holds the signed-in user's access token in {@link LocalPreferences}, so signing out (which
 * clears those preferences) forgets it.
 */
public final class AccessTokenProvider {

    /**
     * Preference key of the access token.
     */
    private static final String ACCESS_TOKEN_KEY =
            "com.meldelia.levelup.core.net.preference.string_access_token";

    private AccessTokenProvider() {
    }

    /**
     * @param context a context.
     * @return the access token, or {@code null} if no user is signed in.
     */
    public static String getAccessToken(final Context context) {
        // The null default makes a missing entry read as "no user signed in", and callers rely on
        // that to send no Authorization header.
        return LocalPreferences.getString(context, ACCESS_TOKEN_KEY, null);
    }

    /**
     * Stores the access token that the server gave at sign-in.
     *
     * @param context a context.
     * @param accessToken the token, or {@code null} to forget it.
     */
    public static void setAccessToken(final Context context, final String accessToken) {
        LocalPreferences.putString(context, ACCESS_TOKEN_KEY, accessToken);
    }
}
