package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.Location;

/**
 * The {@code URI} and values of the {@code locations} table, keyed on {@code id}.
 */
public final class LocationContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "locations";

    /**
     * Don't allow construction.
     */
    private LocationContract() {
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
     * Creates a {@link ContentValues} object from a {@link Location}.
     *
     * @param location the location.
     * @return the values.
     */
    public static ContentValues toContentValues(final Location location) {
        final ContentValues values = new ContentValues(15);

        values.put("id", location.getId());
        values.put("merchant_id", location.getMerchantId());
        values.put("merchant_name", location.getMerchantName());
        values.put("name", location.getName());
        values.put("phone", location.getPhone());
        values.put("street_address", location.getStreetAddress());
        values.put("extended_address", location.getExtendedAddress());
        values.put("locality", location.getLocality());
        values.put("region", location.getRegion());
        values.put("postal_code", location.getPostalCode());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("hours", location.getHours());
        values.put("pickup_menu_url", location.getPickupMenuUrl());
        values.put("delivery_menu_url", location.getDeliveryMenuUrl());

        return values;
    }
}
