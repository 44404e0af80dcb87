package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.PaymentToken;

/**
 * This class holds the {@code URI}s and data structures for dealing with the {@code payment_tokens} table.
 */
public final class PaymentTokenTable implements BaseColumns {

    /**
     * The name of table for payment tokens.
     */
    public static final String TABLE_NAME = "payment_tokens";

    /**
     * The column for the token's ID.
     */
    public static final String COLUMN_NAME_ID = "id";

    /**
     * The data for this token.
     */
    public static final String COLUMN_NAME_DATA = "data";

    /**
     * The action this token is for.
     */
    public static final String COLUMN_NAME_ACTION = "action";

    /**
     * Message for this token.
     */
    public static final String COLUMN_NAME_MESSAGE = "message";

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

        // Double-checked caching. The volatile field is re-read under the lock so the URI is built
        // only once, and later calls skip the lock. The first context to call decides the cached
        // URI, and later contexts are not consulted.
        Uri uri = cachedUri;

        if (null == uri) {
            synchronized (lock) {
                uri = cachedUri;

                if (null == uri) {
                    // The base URI with "payment_tokens" added as its last path segment.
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
     * Creates a {@link ContentValues} object from a {@link PaymentToken}.
     *
     * @param token the token.
     * @return a {@link ContentValues} object suitable for passing to
     *         {@link ContentResolver#insert(android.net.Uri, ContentValues)}.
     */
    public static ContentValues toContentValues(final PaymentToken token) {

        // Capacity 4 matches the four columns put below. No _ID value is set here.
        final ContentValues values = new ContentValues(4);

        values.put(PaymentTokenTable.COLUMN_NAME_ID, token.getId());
        values.put(PaymentTokenTable.COLUMN_NAME_DATA, token.getData());
        values.put(PaymentTokenTable.COLUMN_NAME_ACTION, token.getAction());
        values.put(PaymentTokenTable.COLUMN_NAME_MESSAGE, token.getMessage());

        return values;
    }
}
