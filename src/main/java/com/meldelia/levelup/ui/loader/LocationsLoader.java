package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.factory.cursor.LocationCursorFactory;
import com.meldelia.levelup.core.storage.provider.LocationContract;
import com.meldelia.levelup.ui.location.LocationListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the stored locations that match a selection, by name. No device location is known here,
 * so every item has a distance of 0.
 */
public final class LocationsLoader extends BaseCursorLoader<List<LocationListItem>> {

    /**
     * @param context the context.
     * @param selection the selection, or null for all stored locations.
     * @param selectionArgs the arguments of {@code selection}.
     */
    public LocationsLoader(@NonNull final Context context, @Nullable final String selection,
            @Nullable final String[] selectionArgs) {
        super(context, LocationContract.getContentUri(context), selection, selectionArgs, "name");
    }

    @NonNull
    @Override
    protected List<LocationListItem> parseCursor(@NonNull final Cursor cursor) {
        final List<LocationListItem> items = new ArrayList<>();

        for (final Location location : new LocationCursorFactory(getContext()).fromList(cursor)) {
            items.add(new LocationListItem(location, 0f));
        }

        return items;
    }

    @NonNull
    @Override
    protected List<LocationListItem> getEmptyValue() {
        return Collections.emptyList();
    }
}
