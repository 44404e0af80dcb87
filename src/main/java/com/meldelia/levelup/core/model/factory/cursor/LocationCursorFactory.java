/*
 * Maps one row of the location table into a Location, reading each column by name through
 * CursorUtils. id, merchant_id, latitude and longitude use the throwing get readers, so a row
 * missing any of those columns throws IllegalArgumentException. Every text column is optional and
 * comes through as null when absent. The constructor uses the context to look up the table URI it
 * hands to the base class.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.storage.provider.LocationContract;

/**
 * A factory for creating locations from the rows {@link LocationContract} writes.
 */
public final class LocationCursorFactory extends AbstractCursorModelFactory<Location> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public LocationCursorFactory(final Context context) {
        super(context, LocationContract.getContentUri(context));
    }

    /**
     * The Location arguments are positional. If two of the many adjacent strings are swapped, the
     * code still compiles but each value lands in the other's field.
     */
    @Override
    protected Location createFrom(final Cursor cursor) {
        // The table keeps neither the open state nor the pickup tip setting, so those take the
        // model's defaults.
        return new Location(CursorUtils.getLong(cursor, "id"),
                CursorUtils.getLong(cursor, "merchant_id"),
                CursorUtils.optString(cursor, "merchant_name"),
                CursorUtils.optString(cursor, "name"),
                CursorUtils.optString(cursor, "phone"),
                CursorUtils.optString(cursor, "street_address"),
                CursorUtils.optString(cursor, "extended_address"),
                CursorUtils.optString(cursor, "locality"),
                CursorUtils.optString(cursor, "region"),
                CursorUtils.optString(cursor, "postal_code"),
                CursorUtils.getDouble(cursor, "latitude"),
                CursorUtils.getDouble(cursor, "longitude"),
                CursorUtils.optString(cursor, "hours"),
                Location.OpenState.CLOSED,
                CursorUtils.optString(cursor, "pickup_menu_url"),
                CursorUtils.optString(cursor, "delivery_menu_url"),
                false);
    }
}
