package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

/**
 * The {@code URI} and values of the {@code order_ahead_cart_items} table. An item's id is its
 * {@code _id}.
 */
public final class OrderAheadCartItemTable implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "order_ahead_cart_items";

    /**
     * Don't allow construction.
     */
    private OrderAheadCartItemTable() {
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
     * Creates a {@link ContentValues} object from an {@link OrderAheadCartItem}; an item without
     * an id gets one on insert.
     *
     * @param item the item.
     * @return the values.
     */
    public static ContentValues toContentValues(final OrderAheadCartItem item) {
        final ContentValues values = new ContentValues(9);

        if (item.getId() != null) {
            values.put(_ID, item.getId());
        }

        ContentValuesUtil.put(values, "amount", item.getAmount());
        values.put("description", item.getDescription());
        values.put("menu_item_id", item.getMenuItemId());
        values.put("name", item.getName());
        ContentValuesUtil.put(values, "option_ids_to_quantities", item.getOptionIdsToQuantities());
        values.put("quantity", item.getQuantity());
        values.put("special_instructions", item.getSpecialInstructions());
        values.put("upsell_id", item.getUpsellId());

        return values;
    }
}
