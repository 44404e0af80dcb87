/*
 * Maps a cursor row to a RecentlyCompletedOrder by delegating to RecentlyCompletedOrderTable,
 * which also supplies the content URI given to the base factory.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderTable;

/**
 * Factory for creating a RecentlyCompletedOrder from a cursor.
 */
public final class RecentlyCompletedOrderCursorFactory
        extends AbstractCursorModelFactory<RecentlyCompletedOrder> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public RecentlyCompletedOrderCursorFactory(final Context context) {
        super(context, RecentlyCompletedOrderTable.getContentUri(context));
    }

    @Override
    protected RecentlyCompletedOrder createFrom(final Cursor cursor) {
        // The column-to-field mapping lives in the table class, so schema changes for this model
        // are made there rather than here.
        return RecentlyCompletedOrderTable.fromCursor(cursor);
    }
}
