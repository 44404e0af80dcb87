/*
 * Describes the single row that stores the cart's state. The row lives in the order-ahead
 * configuration table, so cart URIs and that contract's URIs reach the same table. Builder
 * collects the columns to write and always includes _id 1. getWhereClause names _id as the key, so
 * ContentProviderUtil.put updates that one row, or inserts it when it is absent.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/**
 * The {@code URI} and values of the cart row, which holds the state of the cart whose items are
 * in {@link CartItemsContract}: the row of {@link OrderAheadConfigurationContract}.
 */
public final class CartContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = OrderAheadConfigurationContract.TABLE_NAME;

    /**
     * Don't allow construction.
     */
    private CartContract() {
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
     * The column that keys the cart row, for {@link ContentProviderUtil#put}.
     *
     * @return {@code _id}.
     */
    public static String getWhereClause() {
        // put turns this column into the selection "_id = ?" and uses the Builder's 1 as its
        // argument.
        return _ID;
    }

    /**
     * Builds the values of the cart row; only the columns set are written.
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
            // Fixing _id at 1 keeps every write on the same row. For example, new
            // Builder().setCartLocationId(7L) yields {_id=1, cart_location_id=7}, and put then
            // changes only cart_location_id when row 1 exists.
            values.put(_ID, 1);
        }

        public Builder setCartLocationId(final Long cartLocationId) {
            // Passing null writes SQL NULL, which is how a caller clears the column. A setter that
            // is never called leaves the stored value alone on update; this holds for every
            // nullable setter here.
            values.put("cart_location_id", cartLocationId);
            return this;
        }

        public Builder setPickupLocationId(final Long pickupLocationId) {
            values.put("pickup_location_id", pickupLocationId);
            return this;
        }

        public Builder setPickupMenuUrl(final String pickupMenuUrl) {
            values.put("menu_url", pickupMenuUrl);
            return this;
        }

        public Builder setDeliveryAddressId(final Long deliveryAddressId) {
            values.put("delivery_address_id", deliveryAddressId);
            return this;
        }

        public Builder setDeliveryMenuUrl(final String deliveryMenuUrl) {
            values.put("delivery_menu_url", deliveryMenuUrl);
            return this;
        }

        public Builder setFulfillmentType(final OrderConveyance.FulfillmentType fulfillmentType) {
            // The column stores the enum constant's name, so renaming a constant changes what is
            // written; null clears the column.
            values.put("fulfillment_type", null == fulfillmentType ? null : fulfillmentType.name());
            return this;
        }

        public Builder setLastCartAddAt(final Long lastCartAddAt) {
            values.put("last_cart_add_at", lastCartAddAt);
            return this;
        }

        public Builder setLastDeliveryAddressId(final Long lastDeliveryAddressId) {
            values.put("last_delivery_address_id", lastDeliveryAddressId);
            return this;
        }

        public Builder setLastPickupLocationId(final Long lastPickupLocationId) {
            values.put("last_pickup_location_id", lastPickupLocationId);
            return this;
        }

        /**
         * The tip takes a primitive int, so unlike the other setters this one cannot clear its
         * column.
         */
        public Builder setDefaultTipPercent(final int defaultTipPercent) {
            values.put("default_tip_percent", defaultTipPercent);
            return this;
        }
    }
}
