/*
 * Fills a location list row from a LocationListItem, which carries a Location and a distance. Each
 * text field is set from the location, and a view whose value is empty is hidden with GONE rather
 * than left blank, so the row shrinks to the lines that have content. When the location has no
 * name, its street address moves up into the name slot and the separate address line is hidden.
 * The locality line is always set, and a distance in miles is shown only when one is known.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.res.Resources;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.DistanceUtils.DistanceUnit;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.location.LocationListItem;
import com.meldelia.levelup.ui.util.DistanceFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Bind a {@link Location} instance to a {@link View}.
 */
public final class OrderAheadLocationBinder extends ParcelableViewBinder {

    @Override
    protected final int getLayoutId() {
        return R.layout.levelup_order_ahead_list_item_location;
    }

    @Override
    protected final void bindView(final View view, final Parcelable parcelable) {
        // A null item leaves the view untouched, since every step below reads from it.
        final LocationListItem locationListItem = (LocationListItem) parcelable;
        if (locationListItem != null) {
            final Location location = locationListItem.location;

            final TextView nameTextView =
                    (TextView) view.findViewById(R.id.levelup_location_name);
            final TextView address1TextView =
                    (TextView) view.findViewById(R.id.levelup_location_address1);

            final String name = location.getName();
            // Each branch sets visibility explicitly, so the result does not depend on what the
            // view showed before.
            if (TextUtils.isEmpty(name)) {
                nameTextView.setText(location.getStreetAddress());
                address1TextView.setVisibility(View.GONE);
            } else {
                nameTextView.setText(name);
                address1TextView.setVisibility(View.VISIBLE);
                address1TextView.setText(location.getStreetAddress());
            }

            final TextView address2TextView =
                    (TextView) view.findViewById(R.id.levelup_location_address2);
            final String address2String = location.getExtendedAddress();
            if (TextUtils.isEmpty(address2String)) {
                address2TextView.setVisibility(View.GONE);
            } else {
                address2TextView.setText(address2String);
                address2TextView.setVisibility(View.VISIBLE);
            }

            final TextView address3TextView =
                    (TextView) view.findViewById(R.id.levelup_location_address3);
            // Always shown, even when locality, region or postal code are empty; the format string
            // from resources combines the three.
            address3TextView.setText(view.getResources()
                    .getString(R.string.levelup_locations_details_address2_format,
                            location.getLocality(), location.getRegion(),
                            location.getPostalCode()));

            final TextView phoneTextView =
                    (TextView) view.findViewById(R.id.levelup_location_phone);
            phoneTextView.setText(location.getPhone());
            // The text is set before this check, so an empty phone still replaces any earlier text
            // while the view is hidden.
            if (TextUtils.isEmpty(location.getPhone())) {
                phoneTextView.setVisibility(View.GONE);
            } else {
                phoneTextView.setVisibility(View.VISIBLE);
            }

            final TextView hoursTextView =
                    (TextView) view.findViewById(R.id.levelup_location_hours);
            hoursTextView.setText(location.getHours());
            if (TextUtils.isEmpty(location.getHours())) {
                hoursTextView.setVisibility(View.GONE);
            } else {
                hoursTextView.setVisibility(View.VISIBLE);
            }

            final TextView distanceTextView =
                    (TextView) ViewFinder.findView(view, R.id.levelup_location_proximate_distance);

            // A negative distance hides the view; any value from zero up, including 0, is
            // formatted as miles by DistanceFormatter.
            if (locationListItem.distance >= 0) {
                final Resources resources = view.getResources();
                view.getContext();

                distanceTextView.setText(DistanceFormatter.formatDistance(resources,
                        locationListItem.distance, DistanceUnit.MILE));
                distanceTextView.setVisibility(View.VISIBLE);
            } else {
                distanceTextView.setVisibility(View.GONE);
            }
        }
    }
}
