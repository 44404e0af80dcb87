package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

/**
 * The {@code URI} and values of the {@code cart_items} table, the items of the cart in
 * {@link CartContract}. Its columns are those of {@link OrderAheadCartItemTable}.
 */
public final class CartItemsContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "cart_items";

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
        return OrderAheadCartItemTable.toContentValues(item);
    }
}
