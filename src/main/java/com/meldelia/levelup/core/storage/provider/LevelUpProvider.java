/*
 * Serves every table of LevelUpDatabase through one content provider. getTable maps a URI with
 * exactly one path segment to a table name and rejects anything else, and query, insert, update
 * and delete pass the caller's selection and values straight to SQLite. Each write notifies the
 * observers of its URI, and cursors from query watch that URI, so they learn when to reload.
 * delete and applyBatch run in transactions on the same SQLiteDatabase that the single operations
 * use.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's content provider (authority {@code <package>.levelupprovider}). Each table of
 * {@link LevelUpDatabase} is reached by its name as the URI's only path segment, e.g.
 * {@code content://<authority>/users}. A projection of {@link BaseColumns#_COUNT} gives the number
 * of matching rows.
 */
public final class LevelUpProvider extends ContentProvider {

    /**
     * The projection column that counts rows.
     */
    private static final String COUNT_COLUMN = "COUNT(*) AS " + BaseColumns._COUNT;

    /**
     * The database.
     */
    private LevelUpDatabase database;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened, and created if new, on the
        // first query or write.
        database = new LevelUpDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // getProjection turns a "_count" entry into COUNT(*). For example, the projection
        // {"_count"} on users gives one row whose _count is the number of matching users.
        final Cursor cursor = database.getReadableDatabase().query(getTable(uri),
                getProjection(projection), selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI, so a later notifyChange on it from any write here marks the
        // cursor's data as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        // Always a directory type built from the URI's own authority and table, for example
        // vnd.android.cursor.dir/vnd.<authority>.users; there is no single-row type because
        // single-row URIs are rejected.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTable(uri);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // insertOrThrow throws on failure instead of returning -1, so a failed insert never yields
        // a URI or a notification.
        final long id = database.getWritableDatabase().insertOrThrow(getTable(uri), null, values);
        notifyChange(uri);
        // The returned URI has two path segments, so getTable refuses it if it is passed back to
        // this provider.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final String table = getTable(uri);
        // The delete and the re-added configuration row commit together, so no reader sees the
        // configuration table empty.
        db.beginTransaction();
        final int count;

        try {
            count = db.delete(table, selection, selectionArgs);
            // The configuration (cart) row is there from the database's creation on, and the
            // configuration loader finds nothing to load without it: deleting it (as the cart is
            // deleted once an order is done) leaves it as it was created.
            if (count > 0 && OrderAheadConfigurationContract.TABLE_NAME.equals(table)) {
                // The new row holds only _id 1, so every configuration column reads NULL again.
                LevelUpDatabase.addConfigurationRow(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifies after endTransaction, so observers reload committed data; this runs even when
        // nothing was deleted.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // No transaction and no check on count, so observers are notified even when no row
        // matched.
        final int count = database.getWritableDatabase().update(getTable(uri), values, selection,
                selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * Applies the operations in one transaction: if one fails, none is kept.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        try {
            // The default applyBatch calls this provider's insert, update and delete for each
            // operation. Their transactions on the same database nest inside this one, and an
            // exception skips setTransactionSuccessful, so endTransaction rolls back every
            // operation. Each operation still sends its notification as it runs, before the batch
            // commits.
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Close the database; used when the provider is shut down in tests.
     */
    @Override
    public void shutdown() {
        database.close();
    }

    /**
     * Tell the observers of the URI (and of the URIs below it) that its content changed.
     *
     * @param uri the URI written to.
     */
    private void notifyChange(final Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * @param uri a table URI.
     * @return the name of the table the URI names.
     * @throws IllegalArgumentException if the URI names no table.
     */
    private static String getTable(final Uri uri) {
        final List<String> segments = uri.getPathSegments();

        if (segments.size() != 1 || !LevelUpDatabase.getTableNames().contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return segments.get(0);
    }

    /**
     * @param projection the projection asked for.
     * @return the projection with {@link BaseColumns#_COUNT} counting the rows.
     */
    private static String[] getProjection(final String[] projection) {
        // A null projection stays null, which SQLiteDatabase.query reads as all columns.
        if (null == projection) {
            return null;
        }

        // Cloned so that the caller's array is not changed.
        final String[] result = projection.clone();

        for (int i = 0; i < result.length; i++) {
            // Only an entry exactly equal to "_count" is replaced: {"_id", "_count"} becomes
            // {"_id", "COUNT(*) AS _count"}.
            if (BaseColumns._COUNT.equals(result[i])) {
                result[i] = COUNT_COLUMN;
            }
        }

        return result;
    }
}
