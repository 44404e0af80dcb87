/*
 * Turns one completed order into five ordered sections of rows and shows them in a RecyclerView.
 * setOrder clears and rebuilds the sections from the order, then calls notifyDataSetChanged.
 * getItemCount and getItemAt both walk the same section list, so a flat adapter position maps to
 * one row in one section. Each row reports a view type from 0 to 6, which onCreateViewHolder maps
 * to a holder class. Every holder implements RowBinder, so onBindViewHolder can pass it the row
 * without checking the type. The location holder sends phone and directions clicks to the
 * adapter's listener, and it places a map marker once the asynchronously loaded map is ready.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.model.orderahead.CompletedOrderItem;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.util.DateParser;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides a {@link RecyclerView.Adapter} that can be used to display a LevelUp
 * {@link CompletedOrder}.
 */
public final class CompletedOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Represents a row in the recycler view.
     */
    /* package */interface Row {
        /**
         * Get the view type index for this row. This corresponds to the index
         * of the view type and the position of the view holder that handles
         * that view for that row.
         *
         * @return the view type.
         */
        int getViewType();
    }

    /**
     * Holds the rows of one section; there is one instance per section, and the adapter reads and
     * writes its items list directly.
     */
    private static class RowList<T extends Row> {
        private final List<T> items = new ArrayList<>();
    }

    /**
     * Used by setOrder and by the inner holders to resolve strings and the maps-enabled boolean
     * resource.
     */
    final Context context;

    /**
     * Declaration order here does not set the display order; the sections list below does.
     */
    private final RowList<Row> instructionsSection = new RowList<>(),
            locationSection = new RowList<>(),
            itemsSection = new RowList<>(),
            summarySection = new RowList<>(),
            priceSection = new RowList<>();

    /**
     * Display order is location, summary, instructions, items, then price. Both getItemCount and
     * getItemAt iterate this list, so reordering it moves whole sections on screen.
     */
    private final List<RowList<Row>> sections = Arrays.asList(locationSection, summarySection,
            instructionsSection, itemsSection, priceSection);

    /**
     * May be null; both click handlers check it at click time, so it can be set after holders
     * exist.
     */
    public CompletedOrderListener listener;

    public CompletedOrderAdapter(final Context context) {
        this.context = context;
    }

    /**
     * The number returned by the row must match a case in onCreateViewHolder, or creation throws
     * IllegalArgumentException.
     */
    @Override
    public int getItemViewType(final int position) {
        return getItemAt(position).getViewType();
    }

    /**
     * Implemented by every holder here, which lets onBindViewHolder bind any row through one raw
     * call.
     */
    private interface RowBinder<T extends Row> {
        void bind(T row);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final RecyclerView.ViewHolder viewHolder;

        // Each case must pair with the getViewType of one row class: 0 instructions, 1 header, 2
        // location, 3 order item, 4 summary, 5 price line, 6 total.
        switch (viewType) {
            case 0: {
                viewHolder = new InstructionsViewHolder(parent);
                break;
            }
            case 1: {
                viewHolder = new HeaderViewHolder(parent);
                break;
            }
            case 2: {
                viewHolder = new LocationViewHolder(parent);
                break;
            }
            case 3: {
                viewHolder = new OrderItemViewHolder(parent);
                break;
            }
            case 4: {
                viewHolder = new SummaryViewHolder(parent);
                break;
            }
            case 5: {
                viewHolder = new PriceViewHolder(parent);
                break;
            }
            case 6: {
                viewHolder = new TotalViewHolder(parent);
                break;
            }
            default: {
                throw new IllegalArgumentException(
                        "Unknown view type: " + String.valueOf(viewType));
            }
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder was created for this position's view type, so the raw bind receives the row
        // class it expects; if a row's type number and this switch disagreed, bind would fail with
        // ClassCastException.
        final Row item = getItemAt(position);

        ((RowBinder) holder).bind(item);
    }

    @Override
    public final int getItemCount() {
        // Sums the section sizes. For example, an order with 3 items, a tip and no discount gives
        // 1 location + 1 summary + 2 instructions + 4 items (header plus 3) + 4 price = 12.
        int size = 0;

        for (final RowList item : sections) {
            size += item.items.size();
        }

        return size;
    }

    /**
     * Sets the rendered order.
     *
     * @param order {@link CompletedOrder} to render, or null if no order
     *            information is available, in which case no rows are shown.
     */
    public final void setOrder(final CompletedOrder order) {
        // Clearing first means a null order leaves zero rows, and repeated calls never duplicate
        // rows.
        instructionsSection.items.clear();
        locationSection.items.clear();
        itemsSection.items.clear();
        summarySection.items.clear();
        priceSection.items.clear();

        if (null != order) {
            locationSection.items.add(new LocationItem(order));
            summarySection.items.add(new SummaryItem(order));
            // The instructions header always comes before the single instructions row added just
            // below.
            instructionsSection.items.add(new HeaderItem(
                            context.getString(R.string.levelup_order_ahead_completed_order_instructions)));

            // Delivery orders show fixed resource text; every other fulfillment type shows the
            // order's own instructions string.
            if (OrderConveyance.FulfillmentType.DELIVERY.equals(
                    order.getConveyance().getFulfillmentType())) {
                instructionsSection.items.add(new InstructionsItem(
                        context.getString(
                                R.string.levelup_order_ahead_completed_order_delivery_instructions)));
            } else {
                instructionsSection.items
                                .add(new InstructionsItem(order.getInstructions()));
            }

            itemsSection.items.add(new HeaderItem(
                            context.getString(R.string.levelup_order_ahead_completed_order_your_order)));

            // Adds one row per item, in the order getItems returns them, after the "your order"
            // header.
            for (final CompletedOrderItem item : order.getItems()) {
                itemsSection.items.add(new OrderItemRow(item));
            }

            final MonetaryValue discountAmount =
                    order.getDiscountAmount();
            final MonetaryValue spendAmount =
                    order.getSpendAmount();
            final MonetaryValue taxAmount =
                    order.getTaxAmount();
            final MonetaryValue tipAmount =
                    order.getTipAmount();
            final MonetaryValue totalAmount =
                    order.getTotalAmount();

            // Built before knowing whether it is needed; it is used only when the discount is
            // above zero.
            final String creditAmountText = context.getString(
                    R.string.levelup_order_ahead_completed_order_credit_amount,
                    discountAmount.getFormattedAmountWithCurrencySymbol(context));

            // Price rows come out as subtotal, tax, optional tip, optional credit, then total. For
            // example, a zero tip with a discount of 150 gives subtotal, tax, credit, total.
            priceSection.items.add(new PriceItem(
                    context.getString(R.string.levelup_order_ahead_completed_order_subtotal),
                    spendAmount.getFormattedAmountWithCurrencySymbol(context)));
            priceSection.items.add(new PriceItem(
                    context.getString(R.string.levelup_order_ahead_completed_order_tax),
                    taxAmount.getFormattedAmountWithCurrencySymbol(context)));
            // A tip or discount whose raw amount is zero or negative adds no row; subtotal, tax
            // and total are always added.
            if (tipAmount.getAmount() > 0) {
                priceSection.items.add(new PriceItem(
                        context.getString(R.string.levelup_order_ahead_completed_order_tip),
                        tipAmount.getFormattedAmountWithCurrencySymbol(context)));
            }
            if (discountAmount.getAmount() > 0) {
                priceSection.items.add(new PriceItem(
                        context.getString(
                                R.string.levelup_order_ahead_completed_order_credit_applied),
                        creditAmountText));
            }
            priceSection.items.add(new TotalItem(
                    totalAmount.getFormattedAmountWithCurrencySymbol(context)));
        }

        // Runs for a null order too, so the list empties on screen.
        notifyDataSetChanged();
    }

    /**
     * Returns an item given an index into the list of all rows in the
     * RecyclerView.
     */
    private Row getItemAt(final int position) {
        // Walks the sections, keeping the start index of each. With sizes [1,1,2,4,4] and position
        // 5, the bounds are 1, 2, 4 and then 8; 5 < 8 in the items section, so it returns
        // items.get(5 - 4), the first order item after the header.
        int lowerBound = 0;

        for (final RowList<Row> item : sections) {
            final int upperBound = lowerBound + item.items.size();

            if (position < upperBound) {
                return item.items.get(position - lowerBound);
            }

            lowerBound = upperBound;
        }

        // Reached when the position is at or past the total row count.
        throw new IndexOutOfBoundsException(
                StringFormatter.format("position(%d) is not a valid position", position));
    }

    /** Renders {@link InstructionsItem}. */
    private final class InstructionsViewHolder extends RecyclerView.ViewHolder implements
                    RowBinder<InstructionsItem> {
        /**
         * Field initializers run after the super constructor call, so itemView is already inflated
         * here.
         */
        private final TextView textView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_instructions_text);

        @Override
        public void bind(final InstructionsItem row) {
            textView.setText(row.text);
        }

        InstructionsViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_instructions, parent,
                            false));
        }
    }

    /** Instructions. */
    private static final class InstructionsItem implements Row {
        /**
         * Either the delivery instructions resource text or the order's own instructions.
         */
        final String text;

        public InstructionsItem(final String text) {
            this.text = text;
        }

        @Override
        public int getViewType() {
            // Pairs with InstructionsViewHolder in onCreateViewHolder.
            return 0;
        }
    }

    /** Renders {@link HeaderItem}. */
    private final class HeaderViewHolder extends RecyclerView.ViewHolder implements RowBinder<HeaderItem> {
        private final TextView titleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_header_title);

        @Override
        public void bind(final HeaderItem row) {
            // Shows the section title string that setOrder resolved.
            titleView.setText(row.text);
        }

        HeaderViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_header, parent, false));
        }
    }

    /**
     * {@link RowList} header.
     */
    /* package */static final class HeaderItem implements Row {
        public final String text;

        public HeaderItem(final String text) {
            this.text = text;
        }

        @Override
        public int getViewType() {
            // Pairs with HeaderViewHolder in onCreateViewHolder.
            return 1;
        }
    }

    /** Renders {@link LocationItem}. */
    private final class LocationViewHolder extends RecyclerView.ViewHolder implements RowBinder<LocationItem> {
        /**
         * Found in a field initializer, so it exists before the constructor body calls onCreate on
         * it.
         */
        private final MapView mapView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_location_map);
        /**
         * Null until onMapReady runs; showMapMarker does nothing while it is null.
         */
        GoogleMap googleMap;
        private final View mapButtons;
        private final ImageButton phoneButton;
        private final ImageView directionsButton;
        private final TextView titleView;
        private final TextView subtitleView;
        /**
         * Set by each bind and read by showMapMarker, so the marker follows the most recently
         * bound order.
         */
        private CompletedOrder order;

        /**
         * When maps are disabled and the order is not a delivery, bind leaves visibility alone,
         * and the map stays hidden as set by the constructor.
         */
        @Override
        public void bind(final LocationItem row) {
            order = row.order;

            // Delivery rows hide the map and its buttons. Other types show them again when maps
            // are enabled and try to place the marker, which waits for the map if it is not ready
            // yet.
            if (order.getConveyance().getFulfillmentType() ==
                    OrderConveyance.FulfillmentType.DELIVERY) {
                hideMap();
            } else if (context.getResources().getBoolean(R.bool.levelup_is_google_maps_enabled)) {
                mapView.setVisibility(View.VISIBLE);
                mapButtons.setVisibility(View.VISIBLE);
                showMapMarker();
            }

            // Hidden when the phone is null or empty; it is set both ways because holders are
            // reused across binds.
            phoneButton.setVisibility(
                    TextUtils.isEmpty(order.getPhone()) ? View.GONE : View.VISIBLE);

            titleView.setText(order.getLocationTitle());
            subtitleView.setText(order.getLocationSubtitle());
        }

        LocationViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_location, parent,
                            false));

            // Together with the disabled gestures below, this makes the map a static preview.
            mapView.setClickable(false);

            // Must be assigned before the maps branch below, because hideMap sets the visibility
            // of mapButtons.
            mapButtons = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_completed_order_location_map_buttons);

            if (context.getResources().getBoolean(R.bool.levelup_is_google_maps_enabled)) {
                // Passes no saved state.
                mapView.onCreate((Bundle) null);
                // The callback stores the map and then calls showMapMarker for the order bound so
                // far, so a bind that ran before the map was ready still gets its marker.
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(final GoogleMap googleMap) {
                        final UiSettings settings = googleMap.getUiSettings();
                        // Turns off all gestures, so the user cannot pan or zoom the map.
                        settings.setAllGesturesEnabled(false);

                        LocationViewHolder.this.googleMap = googleMap;
                        showMapMarker();
                    }
                });
            } else {
                // With maps disabled, the map and its buttons are hidden once here, and bind never
                // shows them.
                hideMap();
            }

            phoneButton = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_completed_order_location_phone);
            // Forwards to the adapter's listener, which is read at click time.
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (null != listener) {
                        listener.onPhoneClicked();
                    }
                }
            });

            directionsButton = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_completed_order_location_directions);
            // Forwards to the adapter's listener in the same way as the phone button.
            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (null != listener) {
                        listener.onDirectionsClicked();
                    }
                }
            });

            titleView = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_completed_order_location_title);

            subtitleView = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_completed_order_location_subtitle);
        }

        /**
         * Hides the map and its button row together.
         */
        private void hideMap() {
            mapView.setVisibility(View.GONE);
            mapButtons.setVisibility(View.GONE);
        }

        /* package */void showMapMarker() {
            // Clearing first removes the marker of any order this reused holder showed before.
            if (null != googleMap) {
                googleMap.clear();

                final LatLng location = new LatLng(order.getLatitude(),
                                order.getLongitude());
                final MarkerOptions markerOptions = new MarkerOptions().position(location);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.levelup_completed_order_map_marker));
                googleMap.addMarker(markerOptions);
                // Centres the camera on the order's coordinates, then sets a fixed zoom level of
                // 13.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(13.0f));
            }
        }
    }

    /**
     * Location information about this {@link CompletedOrder}.
     */
    private static final class LocationItem implements Row {
        /**
         * The whole order is kept because the location holder reads coordinates, phone, title,
         * subtitle and fulfillment type from it.
         */
        final CompletedOrder order;

        public LocationItem(final CompletedOrder order) {
            this.order = order;
        }

        @Override
        public int getViewType() {
            // Pairs with LocationViewHolder in onCreateViewHolder.
            return 2;
        }
    }

    /** Renders {@link OrderItemRow}. */
    private final class OrderItemViewHolder extends RecyclerView.ViewHolder implements
                    RowBinder<OrderItemRow> {
        private final TextView titleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_order_item_title);
        private final TextView subtitleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_order_item_subtitle);
        private final TextView priceView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_order_item_price);

        @Override
        public void bind(final OrderItemRow row) {
            final CompletedOrderItem orderItem = row.item;

            final String itemOptionsDescription =
                    orderItem.getSelectedOptionsDescription();

            // A quantity above 1 uses the quantity format with name and count, for example (name,
            // 2); a quantity of 1 or less shows the name alone.
            if (orderItem.getQuantity() > 1) {
                titleView.setText(context.getString(
                                R.string.levelup_order_ahead_completed_order_item_with_quantity,
                                orderItem.getName(), orderItem.getQuantity()));
            } else {
                titleView.setText(orderItem.getName());
            }

            // A null or empty options description hides the subtitle; VISIBLE is set again in the
            // other branch because holders are reused.
            if (TextUtils.isEmpty(itemOptionsDescription)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(orderItem.getSelectedOptionsDescription());
            }

            // Formats the item price with currency symbol using the item view's context.
            priceView.setText(orderItem.getPriceAmount()
                    .getFormattedAmountWithCurrencySymbol(itemView.getContext()));
        }

        OrderItemViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_order_item, parent,
                            false));
        }
    }

    /**
     * Represents an ordered item row in the RecyclerView.
     */
    /* package */static final class OrderItemRow implements Row {
        public final CompletedOrderItem item;

        public OrderItemRow(final CompletedOrderItem item) {
            this.item = item;
        }

        @Override
        public int getViewType() {
            // Pairs with OrderItemViewHolder in onCreateViewHolder.
            return 3;
        }
    }

    /** Renders PriceItem. */
    private final class PriceViewHolder extends RecyclerView.ViewHolder implements RowBinder<PriceItem> {
        private final TextView amountView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_price_amount);
        private final TextView titleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_price_title);

        @Override
        public void bind(final PriceItem row) {
            // Title and amount are strings that setOrder already resolved and formatted.
            titleView.setText(row.title);
            amountView.setText(row.amount);
        }

        PriceViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_price_line, parent,
                            false));
        }
    }

    /** Price line with a title and an amount. */
    private static final class PriceItem implements Row {
        final String amount;
        final String title;

        public PriceItem(final String title, final String amount) {
            this.title = title;
            this.amount = amount;
        }

        @Override
        public int getViewType() {
            // Pairs with PriceViewHolder in onCreateViewHolder.
            return 5;
        }
    }

    /** Renders SummaryItem. */
    private final class SummaryViewHolder extends RecyclerView.ViewHolder implements RowBinder<SummaryItem> {
        private final TextView titleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_summary_line_title_1);
        private final TextView subtitleView = ViewFinder.requireView(itemView,
                        R.id.levelup_order_ahead_completed_order_summary_line_subtitle_1);

        private final TextView orderNumberTitleView = ViewFinder.requireView(itemView,
            R.id.levelup_order_ahead_completed_order_summary_line_title_2);
        private final TextView orderNumberView = ViewFinder.requireView(itemView,
                R.id.levelup_order_ahead_completed_order_summary_line_subtitle_2);

        @Override
        public void bind(final SummaryItem row) {
            final CompletedOrder order = row.order;

            // Only PICKUP gets the "ready at" title; every other fulfillment type, delivery
            // included, gets the estimated delivery title.
            final int stringRes = order.getConveyance().getFulfillmentType() ==
                    OrderConveyance.FulfillmentType.PICKUP ?
                    R.string.levelup_order_ahead_completed_order_ready_at :
                    R.string.levelup_order_ahead_completed_order_estimated_delivery;

            titleView.setText(stringRes);

            final String readyAt = order.getReadyAt();

            // The readyAt string is parsed in the device default time zone, formatted with the
            // device time format (12 or 24 hour), and followed by that zone's short name.
            if (!StringUtils.isEmpty((CharSequence) readyAt)) {
                try {
                    final TimeZone currentTimeZone = TimeZone.getDefault();
                    final Date readyDate =
                            DateParser.parse(readyAt, currentTimeZone);
                    final String timeZoneText = currentTimeZone.getDisplayName(false,
                            TimeZone.SHORT);
                    final java.text.DateFormat dateFormat =
                            DateFormat.getTimeFormat(context);
                    final String formattedTime = dateFormat.format(readyDate);

                    final String text = context.getString(
                                    R.string.
                                            levelup_order_ahead_completed_order_ready_time_timezone_format,
                                    formattedTime, timeZoneText);

                    subtitleView.setText(text);
                } catch (final ParseException e) {
                    // A parse failure clears the subtitle, so a recycled row does not keep stale
                    // text.
                    subtitleView.setText(null);
                }

            } else {
                // A null or empty readyAt also clears the subtitle, for the same reason.
                subtitleView.setText(null);
            }

            orderNumberTitleView.setText(R.string.levelup_order_ahead_completed_order_order_number);
            // The order number is shown through String.valueOf.
            orderNumberView.setText(String.valueOf(order.getOrderNumber()));
        }

        SummaryViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_summary_line, parent,
                            false));
        }
    }

    /** Row with "Ready at" information. */
    private static final class SummaryItem implements Row {
        final CompletedOrder order;

        public SummaryItem(final CompletedOrder order) {
            this.order = order;
        }

        @Override
        public int getViewType() {
            // Pairs with SummaryViewHolder in onCreateViewHolder.
            return 4;
        }
    }

    /** Renders TotalItem. */
    private final class TotalViewHolder extends RecyclerView.ViewHolder implements RowBinder<TotalItem> {
        private final TextView totalAmountView = ViewFinder
                        .requireView(itemView,
                                        R.id.levelup_order_ahead_completed_order_total_amount);

        @Override
        public void bind(final TotalItem row) {
            // Shows the preformatted total that setOrder built.
            totalAmountView.setText(row.amount);
        }

        TotalViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_completed_order_total_amount_line, parent,
                            false));
        }
    }

    /** Total amount line. */
    private static final class TotalItem implements Row {
        final String amount;

        public TotalItem(final String amount) {
            this.amount = amount;
        }

        @Override
        public int getViewType() {
            // Pairs with TotalViewHolder in onCreateViewHolder.
            return 6;
        }
    }

    /**
     * Represents an event listener for interaction on completed order elements.
     */
    public interface CompletedOrderListener {
        /**
         * Called when the phone button is clicked.
         */
        void onPhoneClicked();

        /**
         * Called when the directions button is clicked.
         */
        void onDirectionsClicked();
    }
}
