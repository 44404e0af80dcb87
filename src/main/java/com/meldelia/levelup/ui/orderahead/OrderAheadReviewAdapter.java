package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.text.SimpleTextWatcher2;
import com.meldelia.levelup.ui.util.RelativeDateFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.EditTextWithBackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class OrderAheadReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A list of items sections.
     */
    private final List<ItemSection<Item>> sections;

    //
    // Various types of content
    //
    protected final ItemSection<Item> errorSection = new ItemSection<>();
    protected final ItemSection<Item> cartSection = new ItemSection<>();
    protected final ItemSection<Item> contactSection = new ItemSection<>();
    protected final ItemSection<Item> locationSection = new ItemSection<>();
    protected final ItemSection<Item> readyTimeSection = new ItemSection<>();
    protected final ItemSection<Item> summarySection = new ItemSection<>();
    protected final ItemSection<Item> instructionsSection = new ItemSection<>();

    /**
     * The application context.
     */
    protected final Context context;

    /**
     * Our listener.
     */
    protected OrderAheadListener listener;

    /**
     * The phone number typed so far, restored when the phone row is rebound.
     */
    private String typedPhoneNumber;

    public OrderAheadReviewAdapter(@NonNull final Context context) {
        // Only the application context is kept, so the adapter doesn't hold the caller's context
        // (for example an Activity) alive. All strings and amounts are formatted with it.
        this.context = context.getApplicationContext();
        // Sections in the order they are displayed.
        sections = Arrays.asList(errorSection, readyTimeSection, contactSection, locationSection,
                cartSection, summarySection, instructionsSection);
    }

    @Override
    public final int getItemViewType(final int position) {
        // View types come from the item classes. Their VIEW_TYPE constants (0 to 10) must stay
        // distinct and each must have a case in onCreateViewHolder.
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case CartItem.VIEW_TYPE:
                return new CartItemViewHolder(parent);
            case HeaderItem.VIEW_TYPE:
                return new HeaderViewHolder(parent);
            case LocationItem.VIEW_TYPE:
                return new LocationViewHolder(parent);
            case SpecialInstructionsItem.VIEW_TYPE:
                return new SpecialInstructionsViewHolder(parent);
            case SummaryLineItem.VIEW_TYPE:
                return new SummaryLineViewHolder(parent);
            case TipPercentItem.VIEW_TYPE:
                return new TipPercentViewHolder(parent);
            case TipAmountItem.VIEW_TYPE:
                return new TipAmountViewHolder(parent);
            case ReadyTimeItemAndLocationItem.VIEW_TYPE:
                return new ReadyTimeAndLocationViewHolder(parent);
            case ReadyTimeItem.VIEW_TYPE:
                return new ReadyTimePickerViewHolder(parent);
            case PhoneNumberItem.VIEW_TYPE:
                return new PhoneNumberViewHolder(parent);
            case ErrorItem.VIEW_TYPE:
                return new ErrorViewHolder(parent);
            default:
                // Reached only if an item reports a view type that has no holder above.
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public final void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds only because onCreateViewHolder pairs each view type with a holder whose
        // bind takes that item's class. A mismatched pair fails here with a ClassCastException.
        @SuppressWarnings("unchecked")
        final ItemBinder<Item> holderItemBinder = ((ItemBinder<Item>) holder);
        // Positions are resolved across all sections on each bind, which is O(N) in the number of
        // sections.
        holderItemBinder.bind(getItem(position));
    }

    /**
     * Returns the total number of items in all sections.
     */
    @Override
    public final int getItemCount() {
        int itemCount = 0;
        for (final ItemSection<Item> section : sections) {
            // This sum must cover the same sections as getItem, or RecyclerView will ask for
            // positions that getItem can't resolve.
            itemCount += section.items.size();
        }

        return itemCount;
    }

    /**
     * Sets the listener.
     */
    public final void setListener(@Nullable final OrderAheadListener listener) {
        this.listener = listener;
    }

    /**
     * Show an error.
     * @param message The error message.
     * @param title The error title.
     */
    public final void showError(@Nullable final String message, @Nullable final String title) {
        // Only one error is shown at a time. Any earlier error is removed before the new one is
        // added.
        clearErrors();
        errorSection.items.add(new ErrorItem(message, title));
        // The whole list is redrawn because adding the error shifts the positions of every row
        // after it.
        notifyDataSetChanged();
    }

    /**
     * Clear the errors on the adapter and reset the state.
     */
    public final void clearErrors() {
        // Notifies only when something was actually removed, so clearing an empty error section
        // causes no redraw.
        if (!errorSection.items.isEmpty()) {
            errorSection.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Set the list of cart items.
     */
    public final void setCartItems(@Nullable final List<OrderAheadCartItem> cartItems) {
        // A null list leaves the section empty with no header. An empty list still shows the
        // header with no items below it.
        cartSection.items.clear();
        if (null != cartItems) {
            cartSection.items.add(new HeaderItem(
                    context.getString(R.string.levelup_order_ahead_review_order_summary),
                    context.getString(R.string.levelup_order_ahead_review_order_tap_to_edit)));
            for (final OrderAheadCartItem cartItem : cartItems) {
                cartSection.items.add(new CartItem(cartItem));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Shows the contact info section.
     */
    public final void showContactInfo() {
        contactSection.items.clear();

        contactSection.items.add(new HeaderItem(
                context.getString(R.string.levelup_order_ahead_review_order_contact_info),
                null));
        // The phone row starts empty and then shows the number typed so far. The typed number
        // reaches the listener only through the text watcher.
        contactSection.items.add(new PhoneNumberItem());

        notifyDataSetChanged();
    }

    /**
     * Shows the special instructions area.
     * @param currentInstructions The current instructions to display immediately, or {@code null}
     * if none should be shown.
     * @param maxLength The maximum length for the instructions.
     */
    public final void showSpecialInstructions(@Nullable final String currentInstructions,
                                               final int maxLength) {

        instructionsSection.items.clear();

        instructionsSection.items.add(new HeaderItem(
                context.getString(R.string.levelup_order_ahead_review_order_special_instructions),
                null));
        // maxLength is applied as an input filter when this item is bound.
        instructionsSection.items.add(
                new SpecialInstructionsItem(currentInstructions, maxLength));

        notifyDataSetChanged();
    }

    /**
     * Displays order itemization information.
     */
    public final void bindOrder(@NonNull final ViewableOrder order,
                                @NonNull final OrderAheadConfiguration config,
                                final boolean includeTipSelection,
                                final boolean showFixedAmountTip,
                                final boolean showReadyTimePicker) {
        // Only the location, summary and ready time sections are rebuilt here. Cart, contact,
        // instructions and error rows are left as they are.
        locationSection.items.clear();
        summarySection.items.clear();
        readyTimeSection.items.clear();

        final MonetaryValue serviceFee = order.getServiceFeeAmount();
        final MonetaryValue credit = order.getDiscountAmount();
        final MonetaryValue deliveryFeeAmount = order.getDeliveryFeeAmount();

        // Delivery and service fees may be null and are shown only when above zero. Zero or
        // negative fees are omitted.
        if (deliveryFeeAmount != null && deliveryFeeAmount.getAmount() > 0) {
            summarySection.items.add(new SummaryLineItem(
                    context.getString(R.string.levelup_order_ahead_review_order_delivery_fee),
                    deliveryFeeAmount.getFormattedAmountWithCurrencySymbol(context)));
        }

        // The summary rows follow the order they are added: delivery fee, subtotal, service fee,
        // tax, tip, credit, total. Spend, tax, tip and total amounts are used without null checks.
        summarySection.items.add(new SummaryLineItem(
                context.getString(R.string.levelup_order_ahead_review_order_subtotal),
                order.getSpendAmount().getFormattedAmountWithCurrencySymbol(context)));

        if (serviceFee != null && serviceFee.getAmount() > 0) {
            summarySection.items.add(new SummaryLineItem(
                    context.getString(R.string.levelup_order_ahead_review_order_service_fee),
                    serviceFee.getFormattedAmountWithCurrencySymbol(context)));
        }

        summarySection.items.add(new SummaryLineItem(
                context.getString(R.string.levelup_order_ahead_review_order_tax),
                order.getTaxAmount().getFormattedAmountWithCurrencySymbol(context)));

        // Tip rows appear only when tip selection is on. A fixed-amount row is used instead of the
        // percent picker when showFixedAmountTip is set.
        if (includeTipSelection) {
            if (showFixedAmountTip) {
                summarySection.items.add(new TipAmountItem(order.getTipAmount()));
            } else {
                summarySection.items.add(
                        new TipPercentItem(order.getTipAmount(), config.getTipPercent()));
            }
        }

        // The discount amount is used without a null check and is shown only when above zero.
        if (credit.getAmount() > 0) {
            final String creditValue = context.getString(
                    R.string.levelup_order_ahead_review_order_credit_format,
                    context.getString(R.string.levelup_credit_prefix),
                    credit.getFormattedAmountWithCurrencySymbol(context));

            summarySection.items.add(new SummaryLineItem(
                    context.getString(R.string.levelup_order_ahead_review_order_credit),
                    creditValue));
        }

        summarySection.items.add(new SummaryLineItem(
                context.getString(R.string.levelup_order_ahead_review_order_total),
                order.getTotalAmount().getFormattedAmountWithCurrencySymbol(context)));

        // With the picker, ready time and location each get a header and their own row, and the
        // titles switch to delivery wording for delivery orders. Without it, a single combined row
        // goes in the ready time section and the location section stays empty.
        if (showReadyTimePicker) {
            int titleResId = config.isDeliveryOrder() ?
                    R.string.levelup_order_ahead_review_order_delivery_time :
                    R.string.levelup_order_ahead_review_order_ready_time;
            readyTimeSection.items.add(new HeaderItem(context.getString(titleResId), null));
            // The constructor takes the selected date first and the earliest date second. Both
            // must be non-null.
            readyTimeSection.items.add(new ReadyTimeItem(config.getSelectedReadyDate(),
                    order.getSoonestAvailableReadyTime()));

            titleResId = config.isDeliveryOrder() ?
                    R.string.levelup_order_ahead_review_order_delivery_location :
                    R.string.levelup_order_ahead_review_order_pickup_location;
            locationSection.items.add(new HeaderItem(context.getString(titleResId), null));
            locationSection.items.add(new LocationItem(order));
        } else {
            readyTimeSection.items.add(new ReadyTimeItemAndLocationItem(
                    order.getSoonestAvailableReadyTime(), order.getLocationTitle(),
                    order.getLocationSubtitle()));
        }

        notifyDataSetChanged();
    }

    /**
     * Convenience function for returning the item at the passed in index. This should only be used
     * internally, as the implementation is O(N), depending on where in the list you are.
     * @return The item at the given index.
     * @throws IndexOutOfBoundsException if {@code position} is not valid.
     */
    @NonNull
    private Item getItem(final int position) {
        final int count = sections.size();
        int offset = 0;
        int index;

        // Determine which set to get the item from.
        for (index = 0; index < count; index++) {
            final List<Item> reviewSetArray = sections.get(index).items;

            // Sections are walked in display order, adding up their sizes. Example: with errors
            // empty, ready time holding 2 items and contact holding 2, position 3 falls in contact
            // at local index 1. Empty sections are skipped automatically.
            if (position < (offset + reviewSetArray.size())) {
                // Subtract here to get the local position in the given section.
                final int localPosition = position - offset;
                return reviewSetArray.get(localPosition);
            } else {
                offset += reviewSetArray.size();
            }
        }

        // Reached only when position is at least the sum of all section sizes, which getItemCount
        // also returns.
        throw new IndexOutOfBoundsException(
                StringFormatter.format("position(%d) is not a valid position", position));
    }

    /**
     * Adapter data that is backed by a class or enum.
     */
    protected interface Item {
        /**
         * Returns the view type for this item.
         */
        int getViewType();
    }

    /**
     * ViewHolders that are bound in {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}.
     * @param <T> The type of {@link Item} that this binder binds.
     */
    protected interface ItemBinder<T extends Item> {
        /**
         * Binds the given {@link Item} to this {@link android.support.v7.widget.RecyclerView.ViewHolder}.
         */
        void bind(@NonNull T item);
    }

    /**
     * Interface for handling user interaction.
     */
    public interface OrderAheadListener {
        /**
         * Called when the user selects a tip percent.
         * @param tipPercent A whole positive integer.
         */
        void onTipPercentSelected(@IntRange(from = 0) int tipPercent);

        /**
         * Called when the user selects a fixed amount tip.
         * @param monetaryValue A {@code MonetaryValue} representing the selected cash amount.
         */
        void onTipAmountSelected(@NonNull MonetaryValue monetaryValue);

        /**
         * Called when the user clicks on the cart item.
         * @param cartItem Object representing the clicked cart item.
         */
        void onCartItemClicked(@NonNull OrderAheadCartItem cartItem);

        /**
         * Called when the user changes the text in the special instructions field.
         */
        void onSpecialInstructionsChanged(@NonNull CharSequence instructions);

        /**
         * Called when the user changes the text in the phone number field.
         */
        void onPhoneNumberChanged(String phoneNumber);

        /**
         * Called when the user selects a new ready time.
         */
        void onReadyTimeSelected(@Nullable Date readyTime);
    }

    /**
     * Section that wraps a set of items.
     * @param <T> A POJO model.
     */
    public static final class ItemSection<T extends Item> {
        /**
         * List of POJO models.
         */
        public final List<T> items = new ArrayList<>();
    }

    public final class CartItemViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<CartItem> {
        /**
         * Text of the item's title.
         */
        private final TextView titleText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_cart_item_title);

        /**
         * Text of the item's customization subtitle.
         */
        private final TextView subtitleText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_cart_item_subtitle);

        /**
         * Text of the item's monetary amount.
         */
        private final TextView amountText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_cart_item_amount);

        /**
         * Holds the latest item provided by {@link #bind(CartItem)}.
         */
        private OrderAheadCartItem cartItem;

        public CartItemViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_cart_item, parent, false));
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(@NonNull final View view) {
            if (null != listener) {
                // Reports the cart item from the latest bind, since the click listener is set once
                // in the constructor and the holder is reused.
                listener.onCartItemClicked(cartItem);
            }
        }

        @Override
        public void bind(@NonNull final CartItem item) {
            // Kept in a field because the click listener set in the constructor has no other way
            // to reach the bound item.
            cartItem = item.cartItem;
            titleText.setText(item.cartItem.getName());
            final String customizationDetails = item.cartItem.getDescription();
            subtitleText.setText(customizationDetails);
            // The customization line is hidden when the description is null or empty.
            subtitleText.setVisibility(TextUtils.isEmpty(customizationDetails)
                    ? View.GONE : View.VISIBLE);
            amountText.setText(item.cartItem.getAmount().getFormattedAmountWithCurrencySymbol(context));
        }
    }

    /**
     * A class that wraps a {@link OrderAheadCartItem} into an object that can be used by
     * {@link CartItemViewHolder}.
     */
    public static final class CartItem implements Item {

        @Override
        public int getViewType() {
            return VIEW_TYPE;
        }

        /**
         * The unique view type for this item.
         */
        private static final int VIEW_TYPE = 0;

        /**
         * The model object this class wraps.
         */
        public final OrderAheadCartItem cartItem;

        public CartItem(@NonNull final OrderAheadCartItem cartItem) {
            this.cartItem = cartItem;
        }
    }

    /**
     * Class for error view.
     */
    public static final class ErrorItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */ final static int VIEW_TYPE = 10;

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }

        /**
         * The error message.
         */
        /* package */ final String message;

        /**
         * The title of the error.
         */
        /* package */ final String title;

        /* package */ ErrorItem(final String message, final String title) {
            this.message = message;
            this.title = title;
        }
    }

    /**
     * Holder for error section.
     */
    public final class ErrorViewHolder extends RecyclerView.ViewHolder implements ItemBinder<ErrorItem> {

        /**
         * Title text.
         */
        private final TextView titleText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_error_item_title);

        /**
         * Text of the error message.
         */
        private final TextView messageText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_error_item_message);

        public ErrorViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_error_item, parent, false));
        }

        @Override
        public void bind(@NonNull final ErrorItem item) {
            messageText.setText(item.message);
            titleText.setText(item.title);
        }
    }

    /**
     * Class for the header item at the top of a section.
     */
    public static final class HeaderItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */final static int VIEW_TYPE = 1;

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }

        /**
         * Optional subtitle for the item.
         */
        public final String subtitle;

        /**
         * The primary display text for this item.
         */
        public final String title;

        /**
         * @param title The primary display text.
         * @param subtitle Optional subtitle, hidden when empty.
         */
        public HeaderItem(final String title, final String subtitle) {
            this.subtitle = subtitle;
            this.title = title;
        }
    }

    /**
     * Hooks the {@link HeaderItem} up to {@link RecyclerView}.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder implements ItemBinder<HeaderItem> {
        /**
         * Title text of the header.
         */
        private final TextView titleText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_header_title);

        /**
         * Optional subtitle text of the header.
         */
        private final TextView subtitleText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_header_subtitle);

        public HeaderViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_header, parent, false));
        }

        @Override
        public void bind(@NonNull final HeaderItem item) {
            // The subtitle is hidden when it is null or empty, so the title-only headers created
            // with a null subtitle show no blank line.
            subtitleText.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            subtitleText.setText(item.subtitle);
            titleText.setText(item.title);
        }
    }

    /**
     * Class for the location data item in the location section.
     */
    public static final class LocationItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */final static int VIEW_TYPE = 2;

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }

        /**
         * Optional subtitle for the item.
         */
        public final String locationSubtitle;

        /**
         * The primary display text for this item.
         */
        public final String locationTitle;

        /**
         * @param order The order from which the location data is used.
         */
        public LocationItem(@NonNull final ViewableOrder order) {

            this.locationSubtitle = order.getLocationSubtitle();
            this.locationTitle = order.getLocationTitle();
        }
    }

    /**
     * Handles {@link LocationViewHolder} UI and interaction.
     */
    public final class LocationViewHolder extends RecyclerView.ViewHolder implements ItemBinder<LocationItem> {
        /**
         * Title text of the location.
         */
        private final TextView titleText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_location_title);

        /**
         * Text of the item's location address.
         */
        private final TextView subtitleText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_location_subtitle);

        public LocationViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_location, parent, false));
        }

        @Override
        public void bind(@NonNull final LocationItem item) {
            subtitleText.setText(item.locationSubtitle);
            titleText.setText(item.locationTitle);
        }
    }

    /**
     * A class that wraps a phone number into an item that can be used by
     * {@link PhoneNumberViewHolder}.
     */
    public static final class PhoneNumberItem implements Item {

        @Override
        public int getViewType() {
            return VIEW_TYPE;
        }

        /**
         * The unique view type for this item.
         */
        private static final int VIEW_TYPE = 9;

        final String phoneNumber;

        public PhoneNumberItem() {
            this.phoneNumber = null;
        }
    }

    /**
     * A ViewHolder for the phone number capture section.
     */
    public final class PhoneNumberViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<PhoneNumberItem> {
        /**
         * Displays hint text when the editText is empty.
         */
        final EditTextWithBackListener phoneNumberEdit =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_phone_number_text);

        /**
         * {@link android.text.TextWatcher} for detecting when a user enters a phone number.
         */
        private final TextWatcher phoneTextWatcher = new PhoneNumberFormattingTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // The formatting watcher runs first and may rewrite the text. The listener then
                // gets the formatted contents read back from the field, not the raw edit.
                super.afterTextChanged(s);
                typedPhoneNumber = phoneNumberEdit.getText().toString();
                if (null != listener) {
                    listener.onPhoneNumberChanged(phoneNumberEdit.getText().toString());
                }
            }
        };

        public PhoneNumberViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_phone_number, parent, false));
        }

        @Override
        public void bind(@NonNull final PhoneNumberItem item) {
            // The watcher is detached so writing the stored number doesn't trigger formatting or a
            // change callback. Removing it first also keeps repeated binds from stacking the same
            // watcher.
            phoneNumberEdit.removeTextChangedListener(phoneTextWatcher);
            // The item's number is always null in this class, so each bind restores the number
            // typed so far.
            phoneNumberEdit.setText(null != item.phoneNumber ? item.phoneNumber : typedPhoneNumber);
            phoneNumberEdit.addTextChangedListener(phoneTextWatcher);
        }
    }

    /**
     * Section data for the ready time picker.
     * This view type shows a spinner with a list of ready times.
     */
    public static final class ReadyTimeItem implements Item {

        /**
         * The earliest available ready time.
         */
        public final Date earliestReadyDate;

        /**
         * The currently selected ready time.
         */
        public final Date selectedReadyDate;

        /**
         * @param earliestReadyDate Used to generate the list of possible times.
         */
        /* package */ ReadyTimeItem(@NonNull final Date selectedReadyDate,
                                    @NonNull final Date earliestReadyDate) {
            this.earliestReadyDate = earliestReadyDate;
            this.selectedReadyDate = selectedReadyDate;
        }

        /**
         * The unique view type for this item.
         */
        /* package */static final int VIEW_TYPE = 8;

        @Override
        public int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * Review section for selecting ready time.
     */
    public final class ReadyTimePickerViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<ReadyTimeItem> {

        /**
         * Adapter that contains {@link Date} objects for ready time.
         */
        final ReadyTimeAdapter adapter;

        /**
         * The spinner which the user sees and may interact with.
         */
        private final Spinner spinner;

        /**
         * Updates other views on selection. Created once in the constructor.
         */
        private final AdapterView.OnItemSelectedListener itemSelectedListener;

        public ReadyTimePickerViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_ready_time_picker, parent, false));
            adapter = new ReadyTimeAdapter(parent.getContext());
            spinner = ViewFinder.findView(itemView, R.id.levelup_order_ahead_review_order_ready_time_picker_spinner);
            itemSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(
                        @NonNull final AdapterView<?> parent, @NonNull final View view,
                        final int position, final long id) {
                    if (null != listener) {
                        // The soonest-time position is reported as null rather than a date.
                        if (ReadyTimeAdapter.isSoonestTimePosition(position)) {
                            listener.onReadyTimeSelected(null);
                        } else {
                            listener.onReadyTimeSelected(adapter.getItem(position));
                        }
                    }
                }

                @Override
                public void onNothingSelected(@NonNull final AdapterView<?> parent) {
                    // Intentionally no-op.
                }
            };

            // The adapter is set before the listener so that attaching it doesn't report an
            // initial selection.
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(itemSelectedListener);

        }

        @Override
        public void bind(@NonNull final ReadyTimeItem item) {
            // Unset the callbacks
            spinner.setOnItemSelectedListener(null);

            final Date earliestReadyDate = item.earliestReadyDate;
            // The spinner's list is rebuilt from this item on every bind, so a recycled holder
            // never keeps times from an earlier order.
            adapter.clear();
            final Resources resources = adapter.getContext().getResources();
            final List<Date> readyTimes = new ArrayList<>();

            // Start at the first quarter hour after the earliest ready time.
            final Calendar nextTime = Calendar.getInstance();
            nextTime.setTime(earliestReadyDate);
            // Seconds and milliseconds are zeroed first so every generated slot lands exactly on a
            // whole minute.
            nextTime.set(Calendar.SECOND, 0);
            nextTime.set(Calendar.MILLISECOND, 0);
            nextTime.add(Calendar.MINUTE, 15);
            // Round down to a quarter hour after adding 15 minutes, so the first slot is the first
            // quarter hour strictly after the earliest time. Example: 12:07:30 becomes 12:07:00,
            // then 12:22, and 22 % 15 = 7 gives 12:15. An earliest time of exactly 12:00 gives
            // 12:15, not 12:00.
            final int overflowMinutes = nextTime.get(Calendar.MINUTE) % 15;
            nextTime.set(Calendar.MINUTE, nextTime.get(Calendar.MINUTE) - overflowMinutes);

            final Calendar lastTime = Calendar.getInstance();
            lastTime.setTime(nextTime.getTime());
            // The end bound is measured from the first rounded slot, not from the earliest time.
            // The loop below stops before it, so with a max of 2 hours the slots run 12:15 through
            // 14:00 (8 entries) and 14:15 is excluded.
            lastTime.add(Calendar.HOUR,
                    resources.getInteger(R.integer.levelup_order_ahead_ready_time_max_hours));

            // The first entry is a copy of the earliest ready time itself, ahead of the
            // quarter-hour slots. The picker listener reports a null time for the soonest-time
            // position instead of this date.
            readyTimes.add(new Date(earliestReadyDate.getTime()));
            while (nextTime.before(lastTime)) {
                // Calendar.getTime returns a new Date on each call, so later changes to nextTime
                // don't alter dates already in the list.
                readyTimes.add(nextTime.getTime());
                nextTime.add(Calendar.MINUTE, 15);
            }
            adapter.addAll(readyTimes);

            // The selection is found by looking up the selected date among the generated entries.
            // Passing false avoids animating the change while the list is rebuilt.
            spinner.setSelection(adapter.getPosition(item.selectedReadyDate), false);

            // Restore the callbacks
            spinner.setOnItemSelectedListener(itemSelectedListener);

        }
    }

    /**
     * Represents the pickup and location info in one line.
     */
    public static final class ReadyTimeItemAndLocationItem implements Item {

        /**
         * The ready time.
         */
        final Date readyTime;

        /**
         * The title or name of the location.
         */
        final String locationTitle;

        /**
         * Optional subtitle - a section under "locationTitle".
         */
        final String locationSubtitle;

        public ReadyTimeItemAndLocationItem(
                @NonNull final Date readyTime, @NonNull final String locationTitle, @Nullable final String locationSubtitle) {

            this.readyTime = readyTime;
            this.locationTitle = locationTitle;
            this.locationSubtitle = locationSubtitle;
        }

        /**
         * The unique view type for this item.
         */
        /* package */static final int VIEW_TYPE = 7;

        @Override
        public int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * Handles display and interaction of a {@link ReadyTimeItemAndLocationItem}.
     */
    public static final class ReadyTimeAndLocationViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<ReadyTimeItemAndLocationItem> {

        /**
         * Text of the location.
         */
        private final TextView locationTitleText =
                ViewFinder.findView(itemView, R.id.levelup_order_ahead_review_order_ready_time_and_location_location_title);

        /**
         * Text of the item's location subtitle.
         */
        private final TextView locationSubtitleText =
                ViewFinder.findView(itemView, R.id.levelup_order_ahead_review_order_ready_time_and_location_location_subtitle);

        /**
         * Text of the ready time.
         */
        private final TextView readyTimeText =
                ViewFinder.findView(itemView, R.id.levelup_order_ahead_review_order_ready_time_and_location_ready_time);

        public ReadyTimeAndLocationViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_ready_time_and_location, parent, false));
        }

        @Override
        public void bind(@NonNull final ReadyTimeItemAndLocationItem item) {
            // This holder is static and can't reach the adapter's context or listener, so it
            // formats the time with the item view's own resources.
            final String readyTimeString =
                    RelativeDateFormatter.format(
                            itemView.getResources(),
                            item.readyTime);
            readyTimeText.setText(readyTimeString);
            locationTitleText.setText(item.locationTitle);
            locationSubtitleText.setText(item.locationSubtitle);
        }
    }

    /**
     * Class for special instructions.
     */
    public static final class SpecialInstructionsItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */final static int VIEW_TYPE = 3;

        /**
         * The current instructions.
         */
        final String instructions;

        /**
         * The max length of the instructions.
         */
        final int maxLength;

        /**
         * @param instructions the current instructions.
         * @param maxLength The maximum length of the instructions.
         */
        public SpecialInstructionsItem(@Nullable final String instructions, final int maxLength) {
            this.instructions = instructions;
            this.maxLength = maxLength;
        }

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * Handles {@link SpecialInstructionsViewHolder} UI and interaction.
     */
    public final class SpecialInstructionsViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<SpecialInstructionsItem> {

        /**
         * User input for special instructions.
         */
        private final EditTextWithBackListener instructionsEdit =
                ViewFinder.findView(itemView, R.id.levelup_order_ahead_review_order_special_instructions_text);

        /**
         * Listens for events on the {@link #instructionsEdit}.
         */
        private final SimpleTextWatcher2 textWatcher = new SimpleTextWatcher2() {
            @Override
            public void onTextChanged(
                    @NonNull final CharSequence s, final int start, final int before, final int count) {
                if (null != listener) {
                    // s is the field's current text, passed straight through. It is reported on
                    // every change, including deletions down to empty.
                    listener.onSpecialInstructionsChanged(s);
                }
            }
        };

        public SpecialInstructionsViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_special_instructions, parent, false));
        }

        @Override
        public void bind(@NonNull final SpecialInstructionsItem item) {
            // The watcher is removed while the stored text is written, so binding isn't reported
            // as a user edit. Re-adding it after each remove also keeps a recycled holder from
            // collecting a second copy of the watcher.
            instructionsEdit.removeTextChangedListener(textWatcher);

            // The filter is set before setText because TextView applies its filters on setText, so
            // incoming instructions longer than maxLength are cut to fit. This also replaces any
            // filters from the layout.
            instructionsEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(item.maxLength) });

            instructionsEdit.setText(item.instructions);

            instructionsEdit.addTextChangedListener(textWatcher);
        }
    }


    /**
     * Class for the summary line.
     */
    public static final class SummaryLineItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */final static int VIEW_TYPE = 4;

        /**
         * The primary display text for this item.
         */
        final String title;

        /**
         * The amount text.
         */
        final String amount;

        public SummaryLineItem(final String title,
                               final String amount) {
            this.title = title;
            this.amount = amount;
        }

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * Handles a {@link SummaryLineItem} which makes up item summary information.
     */
    public final class SummaryLineViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<SummaryLineItem> {
        /**
         * Text of the item's title.
         */
        private final TextView titleText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_summary_line_title);

        /**
         * Text of the amount for this row.
         */
        private final TextView amountText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_summary_line_amount);

        public SummaryLineViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_summary_line, parent, false));
        }

        @Override
        public void bind(@NonNull final SummaryLineItem item) {
            titleText.setText(item.title);
            amountText.setText(item.amount);
        }
    }

    /**
     * Class for percent tip summary line and module.
     */
    public static final class TipPercentItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */ final static int VIEW_TYPE = 5;

        /**
         * The tip as a percent (0-100).
         */
        final int tipPercent;

        /**
         * The monetary value of the tip.
         */
        final MonetaryValue amount;

        /**
         * @param amount The monetary value of the tip.
         * @param tipPercent the tip percent (0-100).
         */
        private TipPercentItem(@NonNull final MonetaryValue amount, @IntRange(from = 0) final int tipPercent) {
            // The constructor is private, so only this adapter creates these items, from
            // bindOrder.
            this.tipPercent = tipPercent;
            this.amount = amount;
        }

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * Spinner tip selection ViewHolder.
     */
    public final class TipPercentViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<TipPercentItem> {
        /** Adapter for {@link #tipPicker}. */
        final TipPercentAdapter adapter;

        /**
         * Text of the monetary value for this tip.
         */
        private final TextView tipAmountText = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_summary_tip_amount);

        /**
         * Spinner for selection a tip percentage.
         */
        private final Spinner tipPicker = ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_review_order_summary_tip_picker);

        /**
         * Updates other views on selection. Created once in the constructor.
         */
        private final AdapterView.OnItemSelectedListener itemSelectedListener;

        public TipPercentViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_summary_tip_percent, parent, false));
            adapter = new TipPercentAdapter(parent.getContext());
            tipPicker.setAdapter(adapter);

            itemSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(
                        @NonNull final AdapterView<?> parent, @NonNull final View view,
                        final int position, final long id) {
                    if (null != listener) {
                        // The adapter's entry at the chosen position is unboxed and reported as
                        // the percent.
                        listener.onTipPercentSelected(adapter.getItem(position));
                    }
                }

                @Override
                public void onNothingSelected(@NonNull final AdapterView<?> parent) {
                    // Intentionally no-op.
                }
            };

            // Set once here. Bind only detaches and restores it around its own selection change.
            tipPicker.setOnItemSelectedListener(itemSelectedListener);
        }

        /**
         * Resets the values of views in the holder to the passed in values.
         * @param item A TipPercentItem instance that a tip option.
         */
        @Override
        public void bind(@NonNull final TipPercentItem item) {

            // Unset the callbacks
            tipPicker.setOnItemSelectedListener(null);

            // The tip percent is boxed and looked up by position in the percent adapter. Passing
            // false avoids animating the change.
            tipPicker.setSelection(adapter.getPosition(item.tipPercent), false);
            tipAmountText.setText(item.amount.getFormattedAmountWithCurrencySymbol(context));

            // Restore the callbacks
            tipPicker.setOnItemSelectedListener(itemSelectedListener);
        }
    }

    /**
     * Class for a fixed amount of tip.
     */
    public static final class TipAmountItem implements Item {

        /**
         * The unique view type for this item.
         */
        /* package */final static int VIEW_TYPE = 6;

        /**
         * The monetary value of the tip.
         */
        final MonetaryValue amount;

        /**
         * @param amount The monetary value of the tip.
         */
        private TipAmountItem(@NonNull final MonetaryValue amount) {
            // The constructor is private, so only this adapter creates these items, from
            // bindOrder.
            this.amount = amount;
        }

        /**
         * The unique view type for this item.
         */
        @Override
        public final int getViewType() {
            return VIEW_TYPE;
        }
    }

    /**
     * TextView tip amount ViewHolder.
     */
    public final class TipAmountViewHolder
            extends RecyclerView.ViewHolder implements ItemBinder<TipAmountItem> {

        /**
         * The {@link TextView} shown that displays the monetary amount.
         */
        private final TextView tipAmountText =
                ViewFinder.findView(itemView,
                        R.id.levelup_order_ahead_review_order_summary_tip_amount);

        public TipAmountViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.levelup_order_ahead_review_order_summary_tip_dollar, parent, false));
        }

        @Override
        public void bind(@NonNull final TipAmountItem item) {
            final MonetaryValue amount = item.amount;
            tipAmountText.setText(amount.getFormattedAmountWithCurrencySymbol(context));
            // A new click listener is set on every bind so that a recycled holder reports the
            // amount of the item it currently shows.
            tipAmountText.setOnClickListener(v -> onAmountClicked(amount, v));
        }

        private void onAmountClicked(@NonNull final MonetaryValue amount, @NonNull final View view) {
            if (null != listener) {
                listener.onTipAmountSelected(amount);
            }
        }
    }
}
