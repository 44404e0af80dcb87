package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.cursor.OrderAheadConfigurationCursorFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

/**
 * Loads the current order-ahead configuration.
 */
public final class OrderAheadConfigurationLoader extends BaseCursorLoader {
    /**
     * @param context the context to resolve preferences and database queries against.
     */
    public OrderAheadConfigurationLoader(@android.support.annotation.NonNull final Context context) {
        super(context, OrderAheadConfigurationContract.getContentUri(context));
    }

    /**
     * Declared nullable; OrderAheadConfigurationCallbacks drops a null result and does not call
     * onConfigurationLoaded for it.
     */
    @android.support.annotation.Nullable
    @Override
    protected OrderAheadConfiguration parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        return new OrderAheadConfigurationCursorFactory(p_2).from(cursor);
    }
}
