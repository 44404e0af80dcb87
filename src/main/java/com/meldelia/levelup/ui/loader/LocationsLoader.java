/*
 * Queries the location table sorted by name and converts every row through the location cursor
 * factory. One flag, fixed by which constructor ran, decides whether each Location is handed on as
 * it is or wrapped in a LocationListItem; the generic type is not checked against that flag.
 */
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
 * Loads the stored locations that match a selection, by name: as {@link LocationListItem}s for a
 * selection (no device location is known here, so every item has a distance of 0), or as
 * {@link Location}s when all are asked for with the context alone.
 *
 * @param <T> {@link LocationListItem} or {@link Location}, by the constructor.
 */
public final class LocationsLoader<T> extends BaseCursorLoader<List<T>> {

    /**
     * Whether the locations are handed on as {@link LocationListItem}s.
     */
    private final boolean listItems;

    /**
     * Loads every stored location as a {@link Location}.
     *
     * @param context the context.
     */
    public LocationsLoader(@NonNull final Context context) {
        super(context, LocationContract.getContentUri(context), null, null, "name");
        // With listItems false, the caller must declare T as Location, or the unchecked cast in
        // parseCursor gives the caller elements of the wrong type.
        listItems = false;
    }

    /**
     * @param context the context.
     * @param selection the selection, or null for all stored locations.
     * @param selectionArgs the arguments of {@code selection}.
     */
    public LocationsLoader(@NonNull final Context context, @Nullable final String selection,
            @Nullable final String[] selectionArgs) {
        super(context, LocationContract.getContentUri(context), selection, selectionArgs, "name");
        listItems = true;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    protected List<T> parseCursor(@NonNull final Cursor cursor) {
        // The list holds Object because its element type depends on listItems, not on T.
        final List<Object> items = new ArrayList<>();

        for (final Location location : new LocationCursorFactory(getContext()).fromList(cursor)) {
            // A distance of 0 for every item means ordering or showing by distance gives nothing
            // here.
            items.add(listItems ? new LocationListItem(location, 0f) : location);
        }

        return (List<T>) items;
    }

    @NonNull
    @Override
    protected List<T> getEmptyValue() {
        // Collections.emptyList is immutable, so a caller must copy it before adding locations.
        return Collections.emptyList();
    }
}
