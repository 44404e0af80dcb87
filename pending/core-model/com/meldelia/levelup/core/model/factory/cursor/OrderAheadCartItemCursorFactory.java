package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.storage.provider.OrderAheadCartItemTable;

import java.util.Collections;
import java.util.Map;

/**
 * Factory for creating an OrderAheadCartItem from a cursor.
 */
public final class OrderAheadCartItemCursorFactory
        extends AbstractCursorModelFactory<OrderAheadCartItem> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public OrderAheadCartItemCursorFactory(final Context context) {
        super(context, OrderAheadCartItemTable.getContentUri(context));
    }

    @Override
    protected OrderAheadCartItem createFrom(final Cursor cursor) {
        final MonetaryValue amount = CursorUtils.optMonetaryValue(cursor, "amount");
        final String description = CursorUtils.optString(cursor, "description");
        final Long id = CursorUtils.optLongNullable(cursor, "_id");
        final long menuItemId = CursorUtils.getLong(cursor, "menu_item_id");
        final String name = CursorUtils.optString(cursor, "name");
        // Unchecked cast: the column holds the map that was stored for the item.
        @SuppressWarnings("unchecked")
        final Map<Long, Integer> optionIdsToQuantities =
                (Map<Long, Integer>) CursorUtils.optSerializable(cursor,
                        "option_ids_to_quantities");
        final int quantity = CursorUtils.getInt(cursor, "quantity");
        final String specialInstructions =
                CursorUtils.optString(cursor, "special_instructions");
        final Long upsellId = CursorUtils.optLongNullable(cursor, "upsell_id");

        return new OrderAheadCartItem(null != amount ? amount : new MonetaryValue(),
                null != description ? description : "",
                id,
                menuItemId,
                null != name ? name : "",
                null != optionIdsToQuantities ? optionIdsToQuantities
                        : Collections.<Long, Integer>emptyMap(),
                quantity,
                specialInstructions,
                upsellId);
    }
}
