package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.cursor.OrderAheadCartItemCursorFactory;
import com.meldelia.levelup.core.storage.provider.OrderAheadCartItemTable;

import java.util.Collections;

/**
 * Loads all items in the order ahead cart.
 */
public final class OrderAheadCartItemLoader extends BaseCursorLoader {
    /**
     * Required public constructor.
     *
     * @param context the context to access preferences and resolve database queries with.
     */
    public OrderAheadCartItemLoader(@android.support.annotation.NonNull final Context context) {
        // No projection, selection, arguments or sort order are given, so every cart item row is
        // loaded.
        super(context,
                OrderAheadCartItemTable.getContentUri(context),
                null,
                null,
                null);
    }

    @android.support.annotation.NonNull
    @Override
    protected Object parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        return new OrderAheadCartItemCursorFactory(getContext()).fromList(cursor);
    }

    @android.support.annotation.NonNull
    @Override
    protected Object getEmptyValue() {
        // The empty value is an immutable list, not null, so callers can iterate it but must not
        // add to it.
        return Collections.emptyList();
    }
}
