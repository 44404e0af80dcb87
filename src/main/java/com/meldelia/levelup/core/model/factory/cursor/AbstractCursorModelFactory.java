/*
 * Turns rows of a database cursor into model objects, one model per row. Subclasses map a single
 * positioned row in createFrom, and the two public methods decide which rows get mapped. from maps
 * only the first row, while fromList walks every row from the first. Both move the cursor, and
 * neither closes it.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds models from the rows of a cursor over one of the app's provider tables.
 *
 * @param <T> the model type.
 */
public abstract class AbstractCursorModelFactory<T> {

    /**
     * The application context.
     */
    @NonNull
    protected final Context context;

    /**
     * The URI of the table the cursors come from.
     */
    @NonNull
    protected final Uri uri;

    /**
     * @param context the current context.
     * @param uri the URI of the table the cursors come from.
     */
    public AbstractCursorModelFactory(@NonNull final Context context, @NonNull final Uri uri) {
        // The application context is kept instead of the caller's, so a long-lived factory does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    /**
     * @param cursor the cursor; its position is moved.
     * @return the model of the cursor's first row, or null if it has no rows.
     */
    @Nullable
    public final T from(@NonNull final Cursor cursor) {
        return cursor.moveToFirst() ? createFrom(cursor) : null;
    }

    /**
     * @param cursor the cursor; its position is moved.
     * @return the models of all of the cursor's rows, in order.
     */
    @NonNull
    public final List<T> fromList(@NonNull final Cursor cursor) {
        final List<T> list = new ArrayList<>(cursor.getCount());
        // On an empty cursor moveToFirst returns false, so the loop never runs and an empty list
        // comes back. The do-while maps the first row before the first moveToNext.
        if (cursor.moveToFirst()) {
            do {
                list.add(createFrom(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * @param cursor the cursor, positioned on a row.
     * @return the model of the row.
     */
    @NonNull
    protected abstract T createFrom(@NonNull Cursor cursor);
}
