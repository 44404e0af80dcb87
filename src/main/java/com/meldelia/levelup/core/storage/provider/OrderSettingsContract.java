/*
 * Describes the single-row order_settings table: its URI, its key column _id, and a Builder that
 * collects the columns to write. The Builder always sets _id to 1, so every write it builds
 * targets the same row.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/**
 * The {@code URI} and values of the {@code order_settings} table, which holds one row.
 */
public final class OrderSettingsContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "order_settings";

    /**
     * Don't allow construction.
     */
    private OrderSettingsContract() {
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
     * The column that keys the settings row.
     *
     * @return {@code _id}.
     */
    public static String getKeyColumn() {
        // _id comes from BaseColumns; Builder always puts 1 there, so matching on this column
        // finds the one settings row.
        return _ID;
    }

    /**
     * Builds the values of the settings row; only the columns set are written.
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
            // Put first so that, whichever setters run afterwards, the values always carry the
            // row's key.
            values.put(_ID, 1);
        }

        public Builder setPickupTime(final Long pickupTime) {
            // A null pickup time is stored as a null column, which clears any saved time.
            values.put("pickup_time", pickupTime);
            return this;
        }

        public Builder setTipPercent(final int tipPercent) {
            // Stored as a plain int with no range check, so any value the caller passes is written
            // as it is.
            values.put("tip_percent", tipPercent);
            return this;
        }

        public Builder setFulfillmentType(final OrderConveyance.FulfillmentType fulfillmentType) {
            // Stored as the constant's name() text, and null clears the column; renaming a
            // constant means text stored earlier no longer matches any constant.
            values.put("fulfillment_type", null == fulfillmentType ? null : fulfillmentType.name());
            return this;
        }

        public Builder setSpecialInstructions(final String specialInstructions) {
            values.put("special_instructions", specialInstructions);
            return this;
        }
    }
}
