package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.cursor.OrderCursorFactory;
import com.meldelia.levelup.core.storage.provider.OrderContract;

/**
 * Loads all orders matching an optional selection.
 */
public final class OrderLoader extends BaseCursorLoader {
    /**
     * Required public constructor.
     *
     * @param context the context to access preferences and resolve database queries with.
     * @param selection optional selection filter.
     * @param selectionArgs optional selection arg array.
     */
    public OrderLoader(@android.support.annotation.NonNull final Context context,
            @android.support.annotation.Nullable final String selection,
            @android.support.annotation.Nullable final String[] selectionArgs) {
        // Selection and selectionArgs are passed straight to the query, so each ? in selection
        // needs one matching entry in selectionArgs. No sort order is set.
        super(context, OrderContract.getContentUri(context), selection, selectionArgs, null);
    }

    @android.support.annotation.Nullable
    @Override
    protected Object parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        return new OrderCursorFactory(getContext()).fromList(cursor);
    }
}
