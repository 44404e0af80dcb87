/*
 * Fills a location row from a LocationListItem parcelable: name, street address lines, city and
 * region line, phone, hours and distance in miles. ParcelableViewBinder calls bindView with the
 * view inflated from getLayoutId. Optional fields are hidden when empty and shown when present, so
 * a reused view matches the current location.
 */
package com.meldelia.levelup.ui.orderahead;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.DistanceUtils;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.DistanceFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.location.LocationListItem;

/**
 * A {@link ParcelableViewBinder} that binds location list item data, given a parcelable object.
 */
@Deprecated
public final class LocationDetailBinder extends ParcelableViewBinder {

    @Override
    protected final void bindView(final View view, final Parcelable data) {
        // The parcelable is assumed to be a LocationListItem; any other type would fail this cast.
        final LocationListItem locItem = (LocationListItem) data;

        // With no item, the method returns without touching the view, so it keeps whatever it
        // showed before.
        if (locItem == null) {
            return;
        }

        final TextView nameView = (TextView) view.findViewById(R.id.levelup_location_name);
        final TextView line1View = (TextView) view.findViewById(R.id.levelup_location_address1);
        final Location location = locItem.location;
        final String locName = location.getName();
        // With no name, the street address moves up into the name line and the first address line
        // is hidden; for example, an empty name and "12 Main St" shows only "12 Main St" once.
        if (TextUtils.isEmpty(locName)) {
            nameView.setText(location.getStreetAddress());
            line1View.setVisibility(View.GONE);
        } else {
            nameView.setText(locName);
            line1View.setVisibility(View.VISIBLE);
            line1View.setText(location.getStreetAddress());
        }

        final TextView addressView = (TextView) view.findViewById(R.id.levelup_location_address2);
        final String street2 = location.getExtendedAddress();
        // The second address line is shown only when there is an extended address, such as a suite
        // number.
        if (TextUtils.isEmpty(street2)) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setText(street2);
            addressView.setVisibility(View.VISIBLE);
        }

        final TextView address2View = (TextView) view.findViewById(R.id.levelup_location_address3);
        // Locality, region and postal code go into one formatted line, which is always visible,
        // even when those values are empty.
        address2View.setText(view
                .getResources()
                .getString(R.string.levelup_locations_details_address2_format,
                        location.getLocality(),
                        location.getRegion(),
                        location.getPostalCode()));

        final TextView phoneView = (TextView) view.findViewById(R.id.levelup_location_phone);
        phoneView.setText(location.getPhone());
        // The text is set before visibility is chosen, so an empty phone clears the old text and
        // hides the line.
        if (TextUtils.isEmpty(location.getPhone())) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
        }

        final TextView hoursView = (TextView) view.findViewById(R.id.levelup_location_hours);
        hoursView.setText(location.getHours());
        if (TextUtils.isEmpty(location.getHours())) {
            hoursView.setVisibility(View.GONE);
        } else {
            hoursView.setVisibility(View.VISIBLE);
        }

        // The distance view is looked up as a required view, unlike the other views here, which
        // are read with findViewById.
        final TextView distanceView = (TextView) ViewFinder.getRequiredView(view,
                R.id.levelup_location_proximate_distance);
        view.getContext();
        distanceView.setText(DistanceFormatter.formatDistance(
                view.getResources(), locItem.distance, DistanceUtils.DistanceUnit.MILE));
        // A negative distance marks it as unknown: the formatted text is still set, but the line
        // is hidden.
        if (locItem.distance < 0) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final int getLayoutId() {
        // The row layout that ParcelableViewBinder inflates and then passes to bindView.
        return R.layout.levelup_whitelabel_list_item_location;
    }

}
