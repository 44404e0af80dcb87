/*
 * Rebuilds the saved order-ahead configuration from one cursor row. Every column goes through the
 * opt readers, so a row missing any column still builds a configuration, with nulls in its place.
 * Only two values get a default here: the fulfillment type and the tip percent. The displayed
 * upsell ids come back from a Java-serialized list blob and may be null.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

import java.util.List;

/**
 * Factory for creating the OrderAheadConfiguration from a cursor.
 */
public final class OrderAheadConfigurationCursorFactory
        extends AbstractCursorModelFactory<OrderAheadConfiguration> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public OrderAheadConfigurationCursorFactory(final Context context) {
        super(context, OrderAheadConfigurationContract.getContentUri(context));
    }

    @Override
    protected OrderAheadConfiguration createFrom(final Cursor cursor) {
        final Long cartLocationId = CursorUtils.optLongNullable(cursor, "cart_location_id");
        final Long deliveryAddressId =
                CursorUtils.optLongNullable(cursor, "delivery_address_id");
        // Unchecked cast: the column holds the list that was stored.
        @SuppressWarnings("unchecked")
        final List<Long> displayedUpsellIds =
                (List<Long>) CursorUtils.optSerializable(cursor, "displayed_upsell_ids");
        // Stored by constant name; an absent type means pickup, the model's default.
        final String rawFulfillmentType = CursorUtils.optString(cursor, "fulfillment_type");
        // A stored string maps back only if it equals a FulfillmentType constant's name exactly,
        // case included. Any other string makes valueOf throw IllegalArgumentException, so
        // renaming a constant breaks rows already stored under the old name. A null means the
        // column was absent or null, and it falls back to PICKUP.
        final FulfillmentType fulfillmentType = null != rawFulfillmentType
                ? FulfillmentType.valueOf(rawFulfillmentType) : FulfillmentType.PICKUP;
        final Long lastCartAddAt = CursorUtils.optLongNullable(cursor, "last_cart_add_at");
        final Long lastDeliveryAddressId =
                CursorUtils.optLongNullable(cursor, "last_delivery_address_id");
        final Long lastPickupLocationId =
                CursorUtils.optLongNullable(cursor, "last_pickup_location_id");
        final String menuUrl = CursorUtils.optString(cursor, "menu_url");
        final String orderCompletionUrl =
                CursorUtils.optString(cursor, "order_completion_url");
        final Long selectedReadyTime =
                CursorUtils.optLongNullable(cursor, "selected_ready_time");
        final String specialInstructions =
                CursorUtils.optString(cursor, "special_instructions");
        // The stored long is taken as a cent amount, so 300 gives a MonetaryValue of 300 cents. An
        // absent or null column leaves the amount null.
        final MonetaryValue tipDollars = CursorUtils.optMonetaryValue(cursor, "tip_dollars");
        final Integer tipPercent = CursorUtils.optIntegerNullable(cursor, "tip_percent");

        // tipPercent defaults to 0 when it is missing, while tipDollars stays nullable.
        // displayedUpsellIds is passed on as read, so it too may be null.
        return new OrderAheadConfiguration(cartLocationId,
                deliveryAddressId,
                displayedUpsellIds,
                fulfillmentType,
                lastCartAddAt,
                lastDeliveryAddressId,
                lastPickupLocationId,
                menuUrl,
                orderCompletionUrl,
                selectedReadyTime,
                specialInstructions,
                tipDollars,
                null != tipPercent ? tipPercent : 0);
    }
}
