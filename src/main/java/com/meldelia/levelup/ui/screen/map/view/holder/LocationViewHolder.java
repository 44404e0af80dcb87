/*
 * Fills one map list row for a location and turns clicks on it into MapEvents. bind looks up the
 * row's views and writes the name and three address lines. It then shows or hides the distance,
 * phone and menu controls based on the item's data, the views the layout has and an order-ahead
 * resource flag. Each click listener captures the item bound at that moment.
 */
package com.meldelia.levelup.ui.screen.map.view.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.screen.map.view.MapItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

/**
 * Responsible for binding a {@link MapItem.LocationItem} in the map view.
 *
 * @see MapItem.LocationItem
 */
public final class LocationViewHolder extends EventViewHolder<MapItem.LocationItem, MapEvent> {

    private TextView nameView;

    private TextView addressLine1View;

    private TextView addressLine2View;

    private TextView addressLine3View;

    private Button directionsButton;

    private TextView distanceView;

    private TextView phoneView;

    private Button menuButton;

    @Override
    public final void bind(final MapItem.LocationItem locationItem) {
        Intrinsics.checkParameterIsNotNull(locationItem, "item");

        // Name, the address lines and the directions button must exist; distance, phone and menu
        // are optional and are null-checked before use.
        nameView = findRequiredView(R.id.levelup_map_item_location_name);
        addressLine1View = findRequiredView(R.id.levelup_map_item_location_address1);
        addressLine2View = findRequiredView(R.id.levelup_map_item_location_address2);
        addressLine3View = findRequiredView(R.id.levelup_map_item_location_address3);
        directionsButton = findRequiredView(R.id.levelup_map_item_location_directions_button);
        distanceView = findView(R.id.levelup_map_item_location_distance);
        phoneView = findView(R.id.levelup_map_item_location_phone);
        menuButton = findView(R.id.levelup_map_item_location_menu_button);

        Location location = locationItem.location;

        // With no name, for example an empty string, the street address moves up into the name
        // view and line one is hidden so it is not shown twice; otherwise line one carries the
        // street address.
        CharSequence name = location.getName();
        if (name == null || name.length() == 0) {
            nameView.setText(location.getStreetAddress());
            addressLine1View.setVisibility(View.GONE);
        } else {
            nameView.setText(location.getName());
            addressLine1View.setVisibility(View.VISIBLE);
            addressLine1View.setText(location.getStreetAddress());
        }

        // The extended address line is set to GONE when empty, so it takes no space in the row.
        CharSequence extendedAddress = location.getExtendedAddress();
        if (extendedAddress == null || extendedAddress.length() == 0) {
            addressLine2View.setVisibility(View.GONE);
        } else {
            addressLine2View.setText(location.getExtendedAddress());
            addressLine2View.setVisibility(View.VISIBLE);
        }

        // The third line is the format resource filled with locality, region and postal code, in
        // that order.
        addressLine3View.setText(itemView.getContext().getString(
                R.string.levelup_locations_details_address2_format,
                location.getLocality(),
                location.getRegion(),
                location.getPostalCode()));

        // The directions listener is attached on every bind. The distance is shown only when a
        // distance exists and the layout has a distance view.
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent(new MapEvent.DirectionsClicked(locationItem.location));
            }
        });
        // A null distance hides the view; when the layout has no distance view, neither branch
        // touches it.
        if (locationItem.distanceFromUser != null && distanceView != null) {
            TextView textView = distanceView;
            textView.setVisibility(View.VISIBLE);
            textView.setText(locationItem.distanceFromUser);
        } else if (distanceView != null) {
            distanceView.setVisibility(View.GONE);
        }

        Location location2 = locationItem.location;
        String phone = location2.getPhone();
        // When the layout has a phone view, it is made visible and filled on every bind, and a
        // click on it sends PhoneClicked for this location.
        TextView textView2 = phoneView;
        if (textView2 != null) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(phone);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEvent(new MapEvent.PhoneClicked(locationItem.location));
                }
            });
        }

        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context itemContext = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(itemContext, "itemView.context");
        Resources resources = itemContext.getResources();
        // The menu button appears only when the order-ahead boolean resource is true and the
        // location has a pickup menu URL; otherwise it is hidden, so a rebound row does not keep a
        // button from an earlier location.
        if (resources.getBoolean(R.bool.levelup_is_order_ahead_enabled)
                && locationItem.location.getPickupMenuUrl() != null) {
            Button button = menuButton;
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
            Button textView3 = menuButton;
            if (textView3 != null) {
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEvent(new MapEvent.MenuClicked(locationItem.location));
                    }
                });
            }
        } else {
            Button button2 = menuButton;
            if (button2 != null) {
                button2.setVisibility(View.GONE);
            }
        }

        // A click anywhere on the row sends ItemClicked with the whole item rather than just its
        // location, so the receiver also gets the favorite and distance values.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent(new MapEvent.ItemClicked(locationItem));
            }
        });
    }

    public LocationViewHolder(ViewGroup viewGroup, Function1<? super MapEvent, Unit> eventHandler) {
        super(viewGroup, R.layout.levelup_map_list_item_location, eventHandler);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventHandler, "eventSender");
    }

    /**
     * The cast to R is unchecked, so an id whose view has another type fails with
     * ClassCastException where the result is assigned.
     */
    private <R extends View> R findRequiredView(int i) {
        View requiredView = ViewFinder.getRequiredView(itemView, i);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredView<R>(itemView, viewId)");
        return (R) requiredView;
    }

    /**
     * Unlike findRequiredView, this passes the result on without a null check, so callers must
     * allow for a missing view.
     */
    private <R extends View> R findView(int i) {
        View findView = ViewFinder.findView(itemView, i);
        return (R) findView;
    }

}
