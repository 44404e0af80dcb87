package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

import java.util.List;

/**
 * The {@code URI} and values of the {@code order_ahead_configuration} table, which holds one row:
 * the state of the current order-ahead order, read back as an {@code OrderAheadConfiguration}.
 */
public final class OrderAheadConfigurationContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "order_ahead_configuration";

    /**
     * Don't allow construction.
     */
    private OrderAheadConfigurationContract() {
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
     * The column that keys the configuration row, for {@link ContentProviderUtil#put}.
     *
     * @return {@code _id}.
     */
    public static String getIdColumn() {
        return _ID;
    }

    /**
     * The column that keys the configuration row; the same as {@link #getIdColumn()}.
     *
     * @return {@code _id}.
     */
    public static String getSelection() {
        return getIdColumn();
    }

    /**
     * Builds the values of the configuration row; only the columns set are written.
     */
    public static final class Builder {

        /**
         * The values, with the row's {@code _id} (1).
         */
        public final ContentValues values = new ContentValues();

        /**
         * Create the builder.
         */
        public Builder() {
            values.put(_ID, 1);
        }

        /**
         * @return the values.
         */
        public ContentValues build() {
            return values;
        }

        public Builder cartLocationId(final Long cartLocationId) {
            values.put("cart_location_id", cartLocationId);
            return this;
        }

        public Builder setCartLocationId(final Long cartLocationId) {
            return cartLocationId(cartLocationId);
        }

        /**
         * The location of a delivery is the cart's location.
         */
        public Builder setDeliveryLocationId(final Long deliveryLocationId) {
            return cartLocationId(deliveryLocationId);
        }

        public Builder cartAddressId(final Long deliveryAddressId) {
            values.put("delivery_address_id", deliveryAddressId);
            return this;
        }

        public Builder setDeliveryAddressId(final Long deliveryAddressId) {
            return cartAddressId(deliveryAddressId);
        }

        public Builder displayedUpsellIds(final List<Long> displayedUpsellIds) {
            ContentValuesUtil.put(values, "displayed_upsell_ids", displayedUpsellIds);
            return this;
        }

        public Builder fulfillmentType(final OrderConveyance.FulfillmentType fulfillmentType) {
            values.put("fulfillment_type", null == fulfillmentType ? null : fulfillmentType.name());
            return this;
        }

        public Builder setFulfillmentType(final OrderConveyance.FulfillmentType fulfillmentType) {
            return fulfillmentType(fulfillmentType);
        }

        /**
         * The time an item was last added to the cart.
         */
        public Builder lastCartAdd(final Long lastCartAddAt) {
            values.put("last_cart_add_at", lastCartAddAt);
            return this;
        }

        public Builder setTimestamp(final Long lastCartAddAt) {
            return lastCartAdd(lastCartAddAt);
        }

        public Builder addressId(final Long lastDeliveryAddressId) {
            values.put("last_delivery_address_id", lastDeliveryAddressId);
            return this;
        }

        /**
         * The pickup location whose menu is {@link #menuUrl(String)}.
         */
        public Builder locationId(final Long lastPickupLocationId) {
            values.put("last_pickup_location_id", lastPickupLocationId);
            return this;
        }

        public Builder setLocationId(final Long lastPickupLocationId) {
            return locationId(lastPickupLocationId);
        }

        public Builder menuUrl(final String menuUrl) {
            values.put("menu_url", menuUrl);
            return this;
        }

        /**
         * The URL of the current order.
         */
        public Builder stringValue(final String orderCompletionUrl) {
            values.put("order_completion_url", orderCompletionUrl);
            return this;
        }

        /**
         * The ready time of the order, in milliseconds since the epoch.
         */
        public Builder timestamp(final Long selectedReadyTime) {
            values.put("selected_ready_time", selectedReadyTime);
            return this;
        }

        public Builder textValue(final String specialInstructions) {
            values.put("special_instructions", specialInstructions);
            return this;
        }

        public Builder setLabel(final String specialInstructions) {
            return textValue(specialInstructions);
        }

        public Builder monetaryValue(final MonetaryValue tipDollars) {
            ContentValuesUtil.put(values, "tip_dollars", tipDollars);
            return this;
        }

        public Builder setDetails(final MonetaryValue tipDollars) {
            return monetaryValue(tipDollars);
        }

        public Builder intValue(final Integer tipPercent) {
            values.put("tip_percent", tipPercent);
            return this;
        }

        public Builder setCount(final int tipPercent) {
            return intValue(tipPercent);
        }
    }
}
