/*
 * Returns the device's Android ID from Settings.Secure.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device to the server.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * @param context a context.
     * @return the device's Android ID.
     */
    public static String getDeviceId(final Context context) {
        // Read afresh from the content resolver on every call; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
