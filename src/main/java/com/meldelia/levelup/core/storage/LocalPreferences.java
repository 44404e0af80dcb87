package com.meldelia.levelup.core.storage;

import android.content.Context;

/**
 * Preferences persisted in {@link android.content.SharedPreferences}, in a general store and an app-specific store.
 */
public final class LocalPreferences {

    /**
     * Shared preferences store name.
     */
    private static final String PREFERENCES_STORE_NAME = "com.meldelia.levelup.core.storage_preferences";

    /**
     * Shared apps preferences store name.
     */
    private static final String PREFERENCES_APP_STORE_NAME = "com.meldelia.levelup.core.app_storage_preferences";

    /**
     * Get a persisted boolean.
     *
     * @param context context.
     * @param key key to look up.
     * @param defValue default for {@code key} if not found.
     * @return persisted value, or {@code defValue} if not found.
     */
    public static boolean getBoolean(final Context context, final String key,
            final boolean defValue) {
        // Booleans are stored as strings, so a stored value other than "true" (any case) reads
        // back as false.
        final String string = getString(context, key, Boolean.toString(defValue));
        return string == null ? defValue : Boolean.valueOf(string);
    }

    /**
     * Get a persisted string.
     *
     * @param context context.
     * @param key key to look up.
     * @param defValue default to return.
     * @return persisted value, or {@code defValue} if not found.
     */
    public static String getString(final Context context, final String key,
            final String defValue) {
        // Reads only the general store. Values written with putAppString are in a separate file
        // and are not visible here.
        return context.getSharedPreferences(PREFERENCES_STORE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Get an app-specific persisted string.
     *
     * @param context context.
     * @param key key to look up.
     * @return persisted value, or {@code null} if not found.
     */
    public static String getStringOrNull(final Context context, final String key) {
        // Reads the app-specific store, which is separate from the one used by getString and
        // cleared by clear.
        return context.getSharedPreferences(PREFERENCES_APP_STORE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Persist a boolean value.
     *
     * @param context context.
     * @param key key to record.
     * @param value value to persist.
     */
    public static void putBoolean(final Context context, final String key, final boolean value) {
        putString(context, key, Boolean.toString(value));
    }

    /**
     * Persist the specified key to the specified value.
     *
     * @param context context.
     * @param key the key to store, cannot be {@code null}.
     * @param value the value to store.
     */
    public static void putString(final Context context, final String key,
            final String value) {
        // commit() writes synchronously and blocks the calling thread until the store is written,
        // unlike apply().
        context.getSharedPreferences(LocalPreferences.PREFERENCES_STORE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Persist an app-specific key to the specified value.
     *
     * @param context context.
     * @param key the key to store, cannot be {@code null}.
     * @param value the value to store.
     */
    public static void putAppString(final Context context, final String key,
            final String value) {
        // Writes only the app-specific store, so getString and clear do not see or remove this
        // value.
        context.getSharedPreferences(LocalPreferences.PREFERENCES_APP_STORE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Remove all preferences of the general store.
     *
     * @param context context.
     */
    public static void clear(final Context context) {
        // Clears only the general store. Values written with putAppString survive.
        context.getSharedPreferences(PREFERENCES_STORE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
