/*
 * Writes one row to a content provider so that it ends up either updated or inserted, matched on
 * the value of a key column. put tries the update first and inserts only when no row changed.
 * applyOperation does the reverse for an insert operation: in one batch it asserts that no row has
 * the key, and it falls back to an update if one does. Both match rows with "keyColumn = ?" from
 * getSelection, using the key value as a string.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Synchronous writes to the content provider that are keyed on a column.
 */
public final class ContentProviderUtil {

    /**
     * Don't allow construction.
     */
    private ContentProviderUtil() {
    }

    /**
     * Update the row whose {@code keyColumn} has the value that {@code values} holds for it, or
     * insert {@code values} as a new row if no row has it.
     *
     * @param context context.
     * @param uri the table's URI.
     * @param values the values; they must hold {@code keyColumn}.
     * @param keyColumn the column that identifies the row.
     */
    public static void put(final Context context, final Uri uri, final ContentValues values,
            final String keyColumn) {
        final ContentResolver resolver = context.getContentResolver();
        // The key's value is read as a string to serve as the single selection argument; for _id 1
        // the update matches "_id = ?" with "1".
        final String[] selectionArgs = { values.getAsString(keyColumn) };

        // The row count from the update decides the next step: zero rows changed means no row has
        // the key, so the same values, key included, are inserted.
        if (0 == resolver.update(uri, values, getSelection(keyColumn), selectionArgs)) {
            resolver.insert(uri, values);
        }
    }

    /**
     * Write {@code values} to the row keyed on {@code keyColumn}; the same write as
     * {@link #put(Context, Uri, ContentValues, String)}.
     *
     * @param context context.
     * @param uri the table's URI.
     * @param values the values; they must hold {@code keyColumn}.
     * @param keyColumn the column that identifies the row.
     */
    public static void replace(final Context context, final Uri uri, final ContentValues values,
            final String keyColumn) {
        put(context, uri, values, keyColumn);
    }

    /**
     * Apply an insert operation unless a row with its {@code keyColumn} value exists; that row is
     * updated with the operation's values instead.
     *
     * @param context context.
     * @param authority the provider's authority.
     * @param operation an insert operation whose values hold {@code keyColumn}.
     * @param keyColumn the column that identifies the row.
     */
    public static void applyOperation(final Context context, final String authority,
            final ContentProviderOperation operation, final String keyColumn) {
        // An empty results array gives back references nothing to resolve against, so the values
        // are the operation's values as they were built.
        final ContentValues values =
                operation.resolveValueBackReferences(new ContentProviderResult[0], 0);
        final String[] selectionArgs = { values.getAsString(keyColumn) };
        final ContentResolver resolver = context.getContentResolver();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The assert comes before the insert so that, with the batch applied in order, an existing
        // key stops the batch before anything is written.
        operations.add(ContentProviderOperation.newAssertQuery(operation.getUri())
                .withSelection(getSelection(keyColumn), selectionArgs)
                .withExpectedCount(0)
                .build());
        operations.add(operation);

        final ArrayList<ContentProviderOperation> alternativeOperations = new ArrayList<>();
        alternativeOperations.add(ContentProviderOperation.newUpdate(operation.getUri())
                .withSelection(getSelection(keyColumn), selectionArgs)
                .withValues(values)
                .build());

        // If the update batch also fails, or the provider cannot be reached, the exception is
        // caught here; nothing is retried and the caller is not told.
        try {
            try {
                // When a row with the key exists, the assert throws OperationApplicationException
                // and the update batch runs instead; an insert that fails lands in the same path.
                resolver.applyBatch(authority, operations);
            } catch (final OperationApplicationException e) {
                resolver.applyBatch(authority, alternativeOperations);
            }
        } catch (final RemoteException | OperationApplicationException e) {
            // The operations are dropped, as in ContentProviderService.
        }
    }

    /**
     * @param keyColumn the key column.
     * @return the selection {@code keyColumn = ?}.
     */
    private static String getSelection(final String keyColumn) {
        return String.format(Locale.US, "%s = ?", keyColumn);
    }
}
