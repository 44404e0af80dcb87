/*
 * Records when a piece of cached provider content was last refreshed. getContentId turns a URI and
 * its selection into one text key. newTimestampUpdate builds an insert that writes that key,
 * together with the refresh time, into payment_eligibility on the same provider as the content.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.Date;

/**
 * The {@code URI}s and values of the {@code payment_eligibility} table: one row per cached
 * content (a URI with its selection), stamped when that content was last refreshed from the
 * server. {@code PaymentEligibilityLoader} reads a stamped payment token query with no token as
 * "not eligible".
 */
public final class PaymentEligibilityTable implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "payment_eligibility";

    /**
     * The column of the content's ID (see {@link #getContentId(Uri, String, String[])}).
     */
    public static final String COLUMN_NAME_CONTENT_ID = "content_id";

    /**
     * The column of the time of the last refresh, in milliseconds since the epoch.
     */
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";

    /**
     * Don't allow construction.
     */
    private PaymentEligibilityTable() {
    }

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {
        return ProviderContract.getTableUri(context, TABLE_NAME);
    }

    /**
     * The ID of a content: its URI, selection and selection arguments.
     *
     * @param uri the content's URI.
     * @param selection the selection, may be null.
     * @param selectionArgs the selection arguments, may be null.
     * @return the ID.
     */
    public static String getContentId(final Uri uri, final String selection,
            final String[] selectionArgs) {
        return uri + "|" + selection + "|" + Arrays.toString(selectionArgs);
    }

    /**
     * An insert of the refresh time of a content, to apply keyed on
     * {@link #COLUMN_NAME_CONTENT_ID} (see
     * {@link ContentProviderUtil#applyOperation(Context, String, ContentProviderOperation, String)}).
     *
     * @param uri the content's URI, in this provider.
     * @param selection the content's selection, may be null.
     * @param selectionArgs the content's selection arguments, may be null.
     * @param date the time of the refresh.
     * @return the operation.
     */
    public static ContentProviderOperation newTimestampUpdate(final Uri uri,
            final String selection, final String[] selectionArgs, final Date date) {
        final Uri tableUri = uri.buildUpon().path(TABLE_NAME).clearQuery().fragment(null).build();
        final ContentValues values = new ContentValues(2);
        // The ID is built from the original URI with its query, so contents that differ only in
        // their query get separate rows.
        values.put(COLUMN_NAME_CONTENT_ID, getContentId(uri, selection, selectionArgs));
        // date must not be null; the time is stored as milliseconds since the epoch.
        values.put(COLUMN_NAME_TIMESTAMP, date.getTime());

        return ContentProviderOperation.newInsert(tableUri).withValues(values).build();
    }
}
