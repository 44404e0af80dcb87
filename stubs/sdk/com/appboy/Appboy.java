/*
 * Plain stand-in for the Appboy SDK, which no package registry serves. It keeps the push token
 * it is given on this device; it sends nothing anywhere.
 */
package com.appboy;

import android.content.Context;

/**
 * Keeps the push registration token.
 */
public class Appboy {

    private static Appboy instance;

    private volatile String pushToken;

    private Appboy() { }

    /**
     * @param context a context of the app.
     * @return the app's instance.
     */
    public static synchronized Appboy getInstance(final Context context) {
        // The context is ignored here, unlike the real SDK, which builds its instance from it.
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    /**
     * @param registrationId the push token.
     */
    public void registerAppboyPushMessages(final String registrationId) {
        pushToken = registrationId;
    }
}
