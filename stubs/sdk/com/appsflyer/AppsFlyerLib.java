/*
 * Plain stand-in for the AppsFlyer SDK, which no package registry serves. It keeps the token
 * it is given on this device; it sends nothing anywhere.
 */
package com.appsflyer;

import android.content.Context;

/**
 * Keeps the uninstall-tracking token.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String uninstallToken;

    private AppsFlyerLib() { }

    /**
     * @return the instance.
     */
    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * @param context a context of the app.
     * @param token the push token.
     */
    public void updateServerUninstallToken(final Context context, final String token) {
        // The context is not used here, unlike the real SDK.
        uninstallToken = token;
    }
}
