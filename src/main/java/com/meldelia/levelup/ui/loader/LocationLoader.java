/*
 * Queries the location table for the row whose id matches, and converts the cursor into a single
 * Location with the location cursor factory.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.factory.cursor.LocationCursorFactory;
import com.meldelia.levelup.core.storage.provider.LocationContract;

/**
 * Loads a stored {@link Location} by its id.
 */
public final class LocationLoader extends BaseCursorLoader<Location> {

    /**
     * @param context the context.
     * @param locationId the id of the location.
     */
    public LocationLoader(@NonNull final Context context, final long locationId) {
        // The id is passed as a bound selection argument in its decimal string form, so 42 becomes
        // "42"; no sort order is given.
        super(context, LocationContract.getContentUri(context), "id = ?",
                new String[] { String.valueOf(locationId) }, null);
    }

    @Nullable
    @Override
    protected Location parseCursor(@NonNull final Cursor cursor) {
        return new LocationCursorFactory(getContext()).from(cursor);
    }
}
