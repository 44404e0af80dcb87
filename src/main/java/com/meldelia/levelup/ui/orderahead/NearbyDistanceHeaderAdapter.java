/*
 * Adds distance headers to a list of nearby locations, such as "within 1 mi", by wrapping an
 * adapter of LocationListItem rows. HeaderAdapter receives the delegate and a
 * DistanceHeaderUpdater, which compares each item with the item before it and posts a header value
 * when their rounded distance in miles differs. bindView then writes the formatted header text
 * into the header layout. setItems passes new items straight to the delegate.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldelia.levelup.core.util.DistanceUtils;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.DistanceFormatter;
import com.meldelia.levelup.ui.location.LocationListItem;

import java.util.List;

/**
 * Acts both as a header-decorated ListAdapter and as a SettableListAdapter, so callers can replace
 * items without reaching the wrapped adapter.
 */
public final class NearbyDistanceHeaderAdapter extends HeaderAdapter
        implements SettableListAdapter<LocationListItem> {

    /**
     * Adapter that holds the location items.
     */
    private final SettableListAdapter<LocationListItem> mDelegate;

    /**
     * Posts a header update when the rounded distance changes between two items.
     */
    static final class DistanceHeaderUpdater implements
            ChangeListener<Float, ListAdapter> {
        /**
         * Receives the new item, the item before it (which may be null) and the position, and asks
         * the updater for a header only when the rounded mile distance changes.
         */
        @Override
        public final void onDistanceChanged(final Updater<Float, ListAdapter> updater,
                final Object newItem, final Object oldItem, final int position) {

            final float oldDistance;

            if (oldItem != null) {
                // Both distances are converted to miles and rounded the same way, so items that
                // round to the same value share one header.
                oldDistance = roundDistance(DistanceUtils.convert(((LocationListItem) oldItem).distance,
                        DistanceUtils.DistanceUnit.MILE));
            } else {
                // The first item has no previous item; -1 stands in for that case so its distance
                // is compared against a missing value.
                oldDistance = -1;
            }

            // The new item is assumed to be a non-null LocationListItem.
            final float newDistance = roundDistance(DistanceUtils.convert(
                    ((LocationListItem) newItem).distance, DistanceUtils.DistanceUnit.MILE));

            /**
             * Value comparison (as opposed to reference) and change detection in the event of a
             * null reference are valid use cases.
             */
            if (oldDistance != newDistance) {
                // The header value passed on is the rounded distance of the new item, placed at
                // its position.
                updater.update(newDistance, position);
            }
        }

        /**
         * Special handling for 0 distance.
         *
         * @param distance distance to round
         * @return the rounded distance
         */
        private static float roundDistance(final float distance) {
            // A distance of exactly 0 is rounded from 0.0001 rather than from 0.
            if (0 == distance) {
                return DistanceUtils.round(0.0001f);

            } else {
                return DistanceUtils.round(distance);
            }
        }
    }

    @Override
    protected final void bindView(final View view, final Object distance, final int position) {
        // A layout without android.R.id.text1 gets no header text, because the null check below
        // skips the binding.
        final TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (null != text) {
            final Context context = view.getContext();
            final Resources res = context.getResources();
            // The header value is the Float posted by DistanceHeaderUpdater, formatted in miles.
            final String distanceStr = DistanceFormatter.formatHeaderDistance(res, (Float) distance,
                    DistanceUtils.DistanceUnit.MILE);
            final int headerRes;
            // Only the header at position 0 uses the "near you" wording; all later headers use the
            // plain "within" format.
            if (0 == position) {
                headerRes = R.string.levelup_locations_list_within_distance_near_you_format;
            } else {
                headerRes = R.string.levelup_locations_list_within_distance_format;
            }
            text.setText(res.getString(headerRes, distanceStr));
        }
    }

    /**
     * Constructor.
     *
     * @param delegate adapter that provides the location items to bind
     */
    public NearbyDistanceHeaderAdapter(final SettableListAdapter<LocationListItem> delegate) {
        // The delegate goes to HeaderAdapter for item display and is also kept here so that
        // setItems can reach it.
        super(delegate, new DistanceHeaderUpdater());
        mDelegate = delegate;
    }

    @Override
    protected final int getLayoutId() {
        // The header row layout, which is expected to contain the android.R.id.text1 view used in
        // bindView.
        return R.layout.levelup_list_item_header;
    }

    @Override
    public final void setItems(final List<LocationListItem> items) {
        // Only the delegate's items change; any header refresh follows from how HeaderAdapter
        // reacts to the delegate.
        mDelegate.setItems(items);
    }
}
