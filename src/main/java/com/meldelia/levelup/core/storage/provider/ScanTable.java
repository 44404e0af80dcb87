package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class holds the URIs and data structures for dealing with the {@code Scan}s table.
 */
public final class ScanTable implements BaseColumns {

    /**
     * The name of table for scans.
     */
    public static final String TABLE_NAME = "scans";

    /**
     * The data from the scan.
     */
    public static final String COLUMN_NAME_DATA = "data";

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

        // Cached double-checked build. The first context to call decides the URI for all later
        // calls.
        Uri uri = cachedUri;

        if (null == uri) {
            synchronized (lock) {
                uri = cachedUri;

                if (null == uri) {
                    uri = cachedUri = ProviderContract.getBaseUri(context)
                            .buildUpon()
                            .appendPath(TABLE_NAME)
                            .build();
                }
            }
        }

        return uri;
    }

    /**
     * Creates a {@link ContentValues} object from a scanned barcode.
     *
     * @param barcodeData the barcode data.
     * @return a {@link ContentValues} object suitable for passing to {@link ContentResolver#insert(android.net.Uri,
     *         ContentValues)}.
     */
    public static ContentValues toContentValues(final String barcodeData) {
        // Only the data column is set.
        final ContentValues values = new ContentValues(1);
        values.put(COLUMN_NAME_DATA, barcodeData);
        return values;
    }
}
