/*
 * Reads the device's Android ID from the system settings, to identify the device.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Identifies the device to the API.
 */
public final class DeviceIdentifier {

    /**
     * Static methods only.
     */
    private DeviceIdentifier() {
    }

    /**
     * @param context a context, for the content resolver.
     * @return the device's {@link Settings.Secure#ANDROID_ID}, or null if the device has none.
     */
    @Nullable
    public static String getDeviceId(@NonNull final Context context) {
        // Settings.Secure.getString gives null when the setting has no value, and that null passes
        // straight to callers.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
