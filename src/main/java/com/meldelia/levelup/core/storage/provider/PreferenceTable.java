package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class holds the {@code URI}s and data structures for dealing with the preferences table.
 */
public final class PreferenceTable implements BaseColumns {

    /**
     * The name of table for preferences.
     */
    public static final String TABLE_NAME = "preferences";

    /**
     * The column to store the preference key.
     */
    public static final String COLUMN_NAME_KEY = "key";

    /**
     * The column to store the preference value.
     */
    public static final String COLUMN_NAME_VALUE = "value";

    /**
     * Cached URI.
     */
    private static volatile Uri cachedUri;

    /**
     * A lock for the URI.
     */
    private static final Object[] lock = new Object[0];

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {

        // Same cached double-checked build as the other tables. The first context to call decides
        // the URI for the life of the process.
        Uri uri = cachedUri;

        if (null == uri) {
            synchronized (lock) {
                uri = cachedUri;

                if (null == uri) {
                    uri = cachedUri = ProviderContract.getBaseUri(context).buildUpon().appendPath(TABLE_NAME).build();
                }
            }
        }

        return uri;
    }

    /**
     * Creates a {@link ContentValues} object from a key and value.
     *
     * @param key the key to insert.
     * @param value the value to insert.
     * @return a {@link ContentValues} object suitable for passing to
     *         {@link ContentResolver#applyBatch(String, ArrayList)}.
     */
    public static ContentValues toContentValues(final String key, final String value) {

        // ContentPreferences uses these values for both its insert and its update, so an update
        // also rewrites the key column with the same key.
        final ContentValues values = new ContentValues(2);

        values.put(PreferenceTable.COLUMN_NAME_KEY, key);
        values.put(PreferenceTable.COLUMN_NAME_VALUE, value);

        return values;
    }
}
