/*
 * Gathers the fixed strings the client reports about itself: a user agent built once from Build
 * fields, and the app's version name read from the package manager.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What the client tells the server about itself.
 */
public final class ClientInfo {

    /**
     * The user agent sent with every request.
     */
    public static final String USER_AGENT =
            "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";

    private ClientInfo() {
    }

    /**
     * @param context a context.
     * @return the app's version name, or an empty string if the package can't be read.
     */
    public static String getVersionName(final Context context) {
        try {
            final String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Both a null versionName and a missing package map to "", so callers never get null.
            return null == name ? "" : name;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
