package com.meldelia.levelup.core.storage;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.service.ContentProviderService;
import com.meldelia.levelup.core.storage.provider.PreferenceTable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Key/value preferences stored in the {@link PreferenceTable} of the content provider.
 */
public final class ContentPreferences {

    /**
     * Projection to just get the value of the key.
     */
    private static final String[] PROJECTION_VALUE = { PreferenceTable.COLUMN_NAME_VALUE };

    /**
     * Projection to test if something has {@code > 0} values associated with
     * its key.
     */
    private static final String[] PROJECTION_COUNT = { "_count" };

    /**
     * The selection string for {@link PreferenceTable#COLUMN_NAME_KEY}.
     */
    private static final String SELECTION_KEY = String.format(Locale.US, "%s = ?", PreferenceTable.COLUMN_NAME_KEY);

    /**
     * Get a persisted boolean.
     *
     * @param context context.
     * @param key key to look up.
     * @return persisted value, or {@code true} if not found.
     */
    public static boolean getBoolean(final Context context, final String key) {
        // A missing key falls back to the string "true", and a stored null also maps to true.
        // Boolean.valueOf reads any text other than "true" (any case) as false.
        final String string = getString(context, key, Boolean.toString(true));
        return string == null ? true : Boolean.valueOf(string);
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

        // The result stays defValue unless exactly one row matches the key, so zero or duplicate
        // rows both give the default. The cursor is closed in finally even if the column lookup
        // throws.
        Cursor cursor = null;
        String result = defValue;

        try {
        cursor = context.getContentResolver().query(PreferenceTable.getContentUri(context),
                PROJECTION_VALUE, SELECTION_KEY, new String[] { key }, null);
        final int columnIndex = cursor.getColumnIndexOrThrow(PreferenceTable.COLUMN_NAME_VALUE);

        if (1 == cursor.getCount()) {
            cursor.moveToFirst();
            result = cursor.getString(columnIndex);
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Persist a long value asynchronously.
     *
     * @param context context.
     * @param key key to record.
     * @param value value to persist.
     */
    public static void putLong(final Context context, final String key, final long value) {
        // Stored as decimal text, e.g. 42L becomes "42".
        putString(context, key, Long.toString(value));
    }

    /**
     * Persist the specified key to the specified value asynchronously.
     *
     * @param context context.
     * @param key the key to store, cannot be {@code null}.
     * @param value the value to store.
     */
    public static void putString(final Context context, final String key,
            final String value) {

        // The write happens later in ContentProviderService, so a getString right after this call
        // may still return the old value. Insert and update go through separate batches started in
        // this order.
        final Uri uri = PreferenceTable.getContentUri(context);
        final String[] selectionArgs = new String[] { key };
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        /*
         * Insert only if no row has the key yet; if the assertion fails, the
         * alternative operations update the existing row instead.
         */
        operations.add(ContentProviderOperation.newAssertQuery(uri)
                .withExpectedCount(0)
                .withSelection(SELECTION_KEY, selectionArgs)
                .build());

        // The insert must come after the assertion. When a row with the key exists, the assertion
        // throws OperationApplicationException before the insert runs, and that switches the batch
        // to the update below.
        operations.add(ContentProviderOperation.newInsert(uri)
                .withValues(PreferenceTable.toContentValues(key, value))
                .build());

        // Rewrites both key and value on every row matching the key.
        final ArrayList<ContentProviderOperation> alternativeOperations = new ArrayList<>();

        alternativeOperations.add(ContentProviderOperation.newUpdate(uri)
                .withSelection(SELECTION_KEY, selectionArgs)
                .withValues(PreferenceTable.toContentValues(key, value))
                .build());

        ContentProviderService.start(context,
                uri.getAuthority(),
                operations,
                alternativeOperations);
    }

    /**
     * Remove an entry asynchronously.
     *
     * @param context context.
     * @param key key to delete.
     */
    public static void remove(final Context context, final String key) {

        final Uri uri = PreferenceTable.getContentUri(context);
        final String[] selectionArgs = new String[] { key };
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // There is no alternative batch, so a failed delete is dropped. Removing a missing key
        // matches zero rows.
        operations.add(ContentProviderOperation.newDelete(PreferenceTable.getContentUri(context))
                .withSelection(SELECTION_KEY, selectionArgs)
                .build());

        ContentProviderService.start(context,
                uri.getAuthority(),
                operations,
                null);
    }
}
