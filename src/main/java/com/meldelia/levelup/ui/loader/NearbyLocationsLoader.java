/*
 * Queries the stored locations with no sort order and measures each one's distance from the given
 * point with Android's distanceBetween. It then sorts them by that distance, nearest first, and
 * trims the list to searchRadius entries. Ordering happens in memory, so the whole matching set is
 * read before the cut.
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
import java.util.Comparator;
import java.util.List;

/**
 * Loads the stored locations that match a selection, nearest to a point first, with their distance
 * from it. At most {@code searchRadius} locations are loaded; the callers compare that number
 * with the count loaded to decide whether to fetch the next page.
 */
public final class NearbyLocationsLoader extends BaseCursorLoader<List<LocationListItem>> {

    private final double latitude;

    private final double longitude;

    private final int searchRadius;

    /**
     * @param context the context.
     * @param selection the selection, or null for all stored locations.
     * @param selectionArgs the arguments of {@code selection}.
     * @param latitude the latitude of the point.
     * @param longitude the longitude of the point.
     * @param searchRadius the most locations to load.
     */
    public NearbyLocationsLoader(@NonNull final Context context, @Nullable final String selection,
            @Nullable final String[] selectionArgs, final double latitude, final double longitude,
            final int searchRadius) {
        // The sort order is null because the database order is discarded by the distance sort
        // below.
        super(context, LocationContract.getContentUri(context), selection, selectionArgs, null);
        this.latitude = latitude;
        this.longitude = longitude;
        this.searchRadius = searchRadius;
    }

    @NonNull
    @Override
    protected List<LocationListItem> parseCursor(@NonNull final Cursor cursor) {
        final List<LocationListItem> items = new ArrayList<>();
        // distanceBetween writes the distance in meters into element 0; one array is reused for
        // every location.
        final float[] meters = new float[1];

        for (final Location location : new LocationCursorFactory(getContext()).fromList(cursor)) {
            android.location.Location.distanceBetween(latitude, longitude, location.getLatitude(),
                    location.getLongitude(), meters);
            // Each item carries its measured distance, which the comparator reads.
            items.add(new LocationListItem(location, meters[0]));
        }

        Collections.sort(items, new Comparator<LocationListItem>() {
            @Override
            public int compare(final LocationListItem first, final LocationListItem second) {
                // Collections.sort is stable, so locations at equal distance keep their cursor
                // order.
                return Float.compare(first.distance, second.distance);
            }
        });

        // For example, 50 matches with searchRadius 20 return the 20 nearest, as a subList view
        // backed by items. A negative searchRadius would make subList throw
        // IndexOutOfBoundsException, so it must be zero or more.
        return items.size() > searchRadius ? items.subList(0, searchRadius) : items;
    }

    @NonNull
    @Override
    protected List<LocationListItem> getEmptyValue() {
        return Collections.emptyList();
    }
}
