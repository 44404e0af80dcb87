/*
 * Exposes the cart items table under a cart-facing name. Its table name and value conversion both
 * come from OrderAheadCartItemTable, and its URI comes from ProviderContract.getTableUri, so items
 * written here land in that table.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

/**
 * The {@code URI} and values of the items of the cart in {@link CartContract}: the table of
 * {@link OrderAheadCartItemTable}.
 */
public final class CartItemsContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = OrderAheadCartItemTable.TABLE_NAME;

    /**
     * Don't allow construction.
     */
    private CartItemsContract() {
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
     * Creates a {@link ContentValues} object from an {@link OrderAheadCartItem}.
     *
     * @param item the item.
     * @return the values.
     */
    public static ContentValues toContentValues(final OrderAheadCartItem item) {
        // Conversion is left entirely to OrderAheadCartItemTable, so the columns written match
        // that table's own definition.
        return OrderAheadCartItemTable.toContentValues(item);
    }
}
