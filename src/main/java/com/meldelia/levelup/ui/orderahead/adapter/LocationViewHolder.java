/*
 * Renders one store location row in a location list, along with an optional category header above
 * it. bindData fills the name and three address lines and formats a distance from the user's
 * position when one was given. It also shows the order-ahead and call buttons only when the
 * location supports them and wires the row and its buttons to click listeners. Each listener
 * captures this holder and the bound Location and forwards the click to the matching ClickHandler,
 * except directions, which opens a map intent. bindHeader is called separately to show or hide the
 * header section of the same item view.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.DistanceFormatter;
import com.meldelia.levelup.ui.util.MapIntents;
import com.meldelia.levelup.ui.orderahead.ClickHandler;
import com.meldelia.levelup.ui.orderahead.LocationListAdapter;
import com.meldelia.levelup.ui.presenter.order.DistanceCalculator;

/**
 * Views are looked up through itemView on every access rather than cached, so each getter returns
 * whatever the inflated layout currently holds, or null if that id is absent from it.
 */
public final class LocationViewHolder extends LocationListAdapter.LocationListViewHolder {

    /**
     * The distance calculator to use for distance calculations.
     */
    @NonNull
    private final DistanceCalculator distanceCalculator;
    /**
     * Handles when an item is clicked.
     */
    @NonNull
    final ClickHandler<Location> itemClickListener;
    /**
     * Handles when the order-ahead button is clicked.
     */
    @NonNull
    final ClickHandler<Location> orderAheadButtonClickListener;
    /**
     * Handles when the call button is clicked.
     */
    @NonNull
    final ClickHandler<Location> callClickListener;
    /**
     * The user's current location. {@code null} if the location was not available.
     */
    @Nullable
    private LatLng userLocation;

    /**
     * Standard constructor.
     *
     * @param viewGroup the parent group.
     * @param userLocation the user's location.
     * @param distanceCalculator calculator for distance between locations
     * @param itemClickListener handles item click events.
     * @param orderAheadButtonClickListener handles order-ahead button clicks.
     * @param callClickListener handles call button clicks.
     */
    public LocationViewHolder(
            @NonNull final ViewGroup viewGroup,
            @Nullable final LatLng userLocation,
            @NonNull final DistanceCalculator distanceCalculator,
            @NonNull final ClickHandler<Location> itemClickListener,
            @NonNull final ClickHandler<Location> orderAheadButtonClickListener,
            @NonNull final ClickHandler<Location> callClickListener) {
        super(viewGroup, R.layout.levelup_locations_map_list_item);

        // Kept for the holder's lifetime and used by every bindData call; when null, distance text
        // is left out for all rows this holder binds.
        this.userLocation = userLocation;
        this.distanceCalculator = distanceCalculator;
        this.itemClickListener = itemClickListener;
        this.orderAheadButtonClickListener = orderAheadButtonClickListener;
        this.callClickListener = callClickListener;
    }

    /**
     * Wraps the header title and icon; bindHeader hides it entirely when there is no section
     * title.
     */
    private ConstraintLayout getCategoryHeader() {
        return itemView.findViewById(R.id.levelup_locations_category_header);
    }

    private TextView getNameView() {
        return itemView.findViewById(R.id.levelup_locations_map_details_name);
    }

    private TextView getAddress1View() {
        return itemView.findViewById(R.id.levelup_locations_map_details_address1);
    }

    private TextView getAddress2View() {
        return itemView.findViewById(R.id.levelup_locations_map_details_address2);
    }

    private TextView getProximateDistanceView() {
        return itemView.findViewById(R.id.levelup_locations_map_details_proximate_distance);
    }

    private Button getDirectionsButton() {
        return itemView.findViewById(R.id.levelup_locations_map_details_directions);
    }

    private Button getOrderAheadButton() {
        return itemView.findViewById(R.id.levelup_locations_map_details_order_ahead);
    }

    private Button getCallButton() {
        return itemView.findViewById(R.id.levelup_locations_map_details_call);
    }

    @Override
    public final void bindData(@NonNull final Location location) {

        // fill in the location name & address strings
        if (TextUtils.isEmpty(location.getName())) {
            // When a location has no name, its street address becomes the title and the first
            // address line is hidden so the street is not shown twice.
            getNameView().setText(location.getStreetAddress());
            getAddress1View().setVisibility(View.GONE);
        } else {
            getNameView().setText(location.getName());
            getAddress1View().setVisibility(View.VISIBLE);
            getAddress1View().setText(location.getStreetAddress());
        }

        // Both visibility branches are set explicitly because recycled holders may carry state
        // from a previously bound location.
        if (TextUtils.isEmpty(location.getExtendedAddress())) {
            getAddress2View().setVisibility(View.GONE);
        } else {
            getAddress2View().setText(location.getExtendedAddress());
            getAddress2View().setVisibility(View.VISIBLE);
        }

        // Builds the third address line from locality, region and postal code with a format
        // string, so its layout and punctuation come from resources.
        final String addressLine3 = itemView.getResources().getString(
                R.string.levelup_locations_details_address2_format, location.getLocality(),
                location.getRegion(), location.getPostalCode());

        ((TextView) itemView.findViewById(R.id.levelup_locations_map_details_address3))
                .setText(addressLine3);

        // set the proximate distance (based on location provided)
        final String proximateDistance;
        // Without a user location no distance can be computed, so the text becomes null and the
        // view is hidden below.
        if (userLocation != null) {
            final float distance = distanceCalculator.distanceBetween(userLocation.latitude,
                    userLocation.longitude, location.getLatitude(), location.getLongitude());
            final Resources resources = itemView.getResources();
            itemView.getContext();
            // The calculator's float result is turned into localized text in the app's configured
            // distance units.
            proximateDistance = DistanceFormatter.formatDistance(resources, distance,
                    DistanceFormatter.getDistanceUnits());
        } else {
            proximateDistance = null;
        }
        // Setting null text leaves the view empty, which the visibility check right after treats
        // as nothing to show.
        getProximateDistanceView().setText(proximateDistance);
        // Visibility follows the text actually set, so an empty formatted distance hides the view
        // just as a missing user location does.
        getProximateDistanceView().setVisibility(
                TextUtils.isEmpty(getProximateDistanceView().getText())
                        ? View.GONE
                        : View.VISIBLE);

        // setup click listeners
        getDirectionsButton().setOnClickListener(new DirectionsClickListener(this, location));
        // Listeners are replaced on every bind so clicks always report the location currently
        // shown, not one from an earlier recycle.
        itemView.setOnClickListener(new ItemClickListener(this, location));
        getOrderAheadButton().setOnClickListener(new OrderAheadClickListener(this, location));

        final Button callButton = getCallButton();
        // The call button is optional in the layout, so its listener is only attached when the
        // view exists; the directions and order-ahead buttons are used unchecked above.
        if (callButton != null) {
            callButton.setOnClickListener(new CallClickListener(this, location));
        }

        // setup buttons
        final boolean displayOrderAheadButton =
                itemView.getResources().getBoolean(R.bool.levelup_is_order_ahead_enabled)
                        && location.getPickupMenuUrl() != null;
        // Order ahead shows only when the build flag is on and the location has a non-null pickup
        // menu URL; an empty URL string still counts as present.
        setViewVisible(getOrderAheadButton(), displayOrderAheadButton);
        setViewVisible(getDirectionsButton(), true);

        // For example, a location with phone "" or null hides the call button, while any non-empty
        // phone string shows it.
        final boolean displayCallButton = !TextUtils.isEmpty(location.getPhone());
        setViewVisible(getCallButton(), displayCallButton);
    }

    @Override
    public final void bindHeader(@Nullable final String sectionTitle, final boolean showIcon) {

        // A null title hides the whole header; any non-null title, even an empty string, shows it
        // with the icon toggled by showIcon.
        if (sectionTitle == null) {
            getCategoryHeader().setVisibility(View.GONE);
        } else {

            getCategoryHeader().setVisibility(View.VISIBLE);

            (getCategoryHeader().<TextView>findViewById(
                    R.id.levelup_locations_category_header_text)).setText(sectionTitle);

            (getCategoryHeader().<ImageView>findViewById(
                    R.id.levelup_locations_category_header_icon)).setVisibility(
                            showIcon ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the view, if there is one.
     */
    private static void setViewVisible(@Nullable final View view, final boolean visible) {
        // Tolerates views missing from the layout so optional buttons can be toggled without a
        // null check at each call site.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes along click events to the item click handler.
     */
    private static final class ItemClickListener implements View.OnClickListener {
        /**
         * Holds the holder rather than the handler so the click reads the handler field at click
         * time.
         */
        final LocationViewHolder holder;

        final Location location;

        ItemClickListener(final LocationViewHolder holder, final Location location) {
            this.holder = holder;
            this.location = location;
        }

        @Override
        public final void onClick(@NonNull final View view) {
            // Forwards the bound location to the row-click handler given to the constructor.
            holder.itemClickListener.onClick(location);
        }
    }

    /**
     * Passes along click events to the call click handler.
     */
    private static final class CallClickListener implements View.OnClickListener {
        final LocationViewHolder holder;

        final Location location;

        CallClickListener(final LocationViewHolder holder, final Location location) {
            this.holder = holder;
            this.location = location;
        }

        @Override
        public final void onClick(@NonNull final View view) {
            // Sends the bound location to the call handler; no dialing happens here.
            holder.callClickListener.onClick(location);
        }
    }

    /**
     * Passes along click events to the order ahead click handler.
     */
    private static final class OrderAheadClickListener implements View.OnClickListener {
        final LocationViewHolder holder;

        final Location location;

        OrderAheadClickListener(final LocationViewHolder holder, final Location location) {
            this.holder = holder;
            this.location = location;
        }

        @Override
        public final void onClick(@NonNull final View view) {
            // Reports the bound location to the order-ahead handler supplied at construction.
            holder.orderAheadButtonClickListener.onClick(location);
        }
    }

    /**
     * Handles when the directions button is clicked.
     */
    private static final class DirectionsClickListener implements View.OnClickListener {
        final LocationViewHolder holder;

        final Location location;

        DirectionsClickListener(final LocationViewHolder holder, final Location location) {
            this.holder = holder;
            this.location = location;
        }

        @Override
        public final void onClick(@NonNull final View view) {
            // Builds a view intent whose URI comes from the location's latitude and longitude,
            // leaving the choice of map app to the system.
            final Intent map_intent = new Intent(Intent.ACTION_VIEW,
                    MapIntents.buildMapUri(location.getLatitude(), location.getLongitude()));
            // Starts the activity from the item view's context; if no app can handle the intent,
            // startActivity throws.
            holder.itemView.getContext().startActivity(map_intent);
        }
    }
}
