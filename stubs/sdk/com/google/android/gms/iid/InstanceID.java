/*
 * Plain stand-in for Google Play services' InstanceID, which no package registry serves. It
 * makes a token on this device for each sender and scope and keeps it in the app's
 * preferences; it reaches no server.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out the token kept for a sender and scope, making one the first time it is asked.
 */
public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";

    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(final Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @param context a context of the app.
     * @return the app's instance.
     */
    public static synchronized InstanceID getInstance(final Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    /**
     * @param authorizedEntity the sender id.
     * @param scope the scope, e.g. "GCM".
     * @param extras options; unused here.
     * @return the token for the sender and scope.
     * @throws IOException if the sender or scope is empty.
     */
    public synchronized String getToken(final String authorizedEntity, final String scope,
            final Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()
                || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        final String key = authorizedEntity + "|" + scope;
        // A stored token is reused and never expires here; the real method asks the server and
        // throws IOException when that fails.
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
