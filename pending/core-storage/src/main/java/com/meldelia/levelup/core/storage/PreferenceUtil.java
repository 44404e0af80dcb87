package com.meldelia.levelup.core.storage;

import android.content.Context;

/**
 * Typed writes of {@link ContentPreferences}.
 */
public final class PreferenceUtil {

    /**
     * Don't allow construction.
     */
    private PreferenceUtil() {
    }

    /**
     * Persist a boolean asynchronously; {@link ContentPreferences#getBoolean(Context, String)}
     * reads it.
     *
     * @param context context.
     * @param key the key.
     * @param value the value.
     */
    public static void putBoolean(final Context context, final String key, final boolean value) {
        ContentPreferences.putString(context, key, Boolean.toString(value));
    }
}
