package com.meldelia.levelup.ui.fragment.orderahead;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.SuggestedOrdersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Landing page for ordering ahead. It presents a list of suggested orders to the user and various ways of ordering.
 * Callback methods are abstract and provided in a subclass.
 */
public abstract class AbstractOrderAheadLandingPageFragment extends Fragment
        implements SuggestedOrdersAdapter.SuggestedOrdersListener {

    /**
     * Each key is built from this class via BundleKeys.makeKey, which scopes the argument keys to
     * this fragment.
     */
    private static final String ERROR_TEXT_KEY = BundleKeys.makeKey(AbstractOrderAheadLandingPageFragment.class,
            "errorText");
    private static final String LOCATION_PICKER_TEXT_KEY = BundleKeys.makeKey(AbstractOrderAheadLandingPageFragment.class,
            "locationPickerText");
    private static final String SUGGESTED_ORDERS_KEY = BundleKeys.makeKey(AbstractOrderAheadLandingPageFragment.class,
            "suggestedOrders");
    private static final String FULFILLMENT_TYPE_KEY = BundleKeys.makeKey(AbstractOrderAheadLandingPageFragment.class,
            "fulfillmentType");

    private CharSequence errorText;
    private FulfillmentType fulfillmentType;
    private CharSequence locationPickerText;
    private List<SuggestedOrder> suggestedOrders;

    /**
     * Called only before the fragment is used, to put data into the bundle.
     *
     * @param arguments the arguments bundle
     * @param inFulfillmentType the currently selected fulfillment type
     * @param inLocationPickerText the location text to display
     * @param inSuggestedOrders list of suggested orders
     * @param inErrorText an error message to display
     */
    public final void populateArguments(@NonNull final Bundle arguments,
            @NonNull final FulfillmentType inFulfillmentType, @Nullable final CharSequence inLocationPickerText,
            @Nullable final List<SuggestedOrder> inSuggestedOrders, @Nullable final CharSequence inErrorText) {
        // The bundle is attached before it is filled. The later puts still reach the fragment's
        // arguments because the fragment keeps this same Bundle instance.
        super.setArguments(arguments);

        // Stored as the enum name and turned back into the enum with valueOf in onCreate.
        arguments.putString(FULFILLMENT_TYPE_KEY, inFulfillmentType.name());
        arguments.putCharSequence(ERROR_TEXT_KEY, inErrorText);
        arguments.putCharSequence(LOCATION_PICKER_TEXT_KEY, inLocationPickerText);

        // A null list leaves the key absent. onCreate then reads null, and onViewCreated shows an
        // empty list.
        if (null != inSuggestedOrders) {
            // putParcelableArrayList requires an ArrayList, so any other List is copied into one.
            arguments.putParcelableArrayList(SUGGESTED_ORDERS_KEY, new ArrayList<>(inSuggestedOrders));
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This assumes populateArguments ran first. Without arguments this is null, and the reads
        // below would throw.
        final Bundle arguments = getArguments();

        // A missing key falls back to PICKUP. A stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        fulfillmentType =
                FulfillmentType.valueOf(arguments.getString(FULFILLMENT_TYPE_KEY, FulfillmentType.PICKUP.name()));

        locationPickerText = arguments.getCharSequence(LOCATION_PICKER_TEXT_KEY);

        suggestedOrders = arguments.getParcelableArrayList(SUGGESTED_ORDERS_KEY);

        errorText = arguments.getCharSequence(ERROR_TEXT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_landing_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView list =
                ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_recycler_view);

        // Suggested orders scroll sideways in a single row.
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // A null list is replaced with an empty one, so the adapter never receives null.
        final List<SuggestedOrder> orders =
                null == suggestedOrders ? Collections.<SuggestedOrder> emptyList() : suggestedOrders;
        list.setAdapter(new SuggestedOrdersAdapter(this, orders));

        final TextView locationPicker =
                ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_location_picker);
        locationPicker.setText(locationPickerText);
        locationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                onLocationPickerClick(v);
            }
        });

        final Button menu =
                ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_view_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                onViewMenuClick(v);
            }
        });

        // A resource flag decides whether the pickup/delivery selector is shown at all.
        final boolean isOrderAheadDeliveryEnabled =
                getResources().getBoolean(R.bool.levelup_is_order_ahead_delivery_enabled);

        final View fulfillmentTypeSelector =
                ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_fulfillment_type_selector);

        if (!isOrderAheadDeliveryEnabled) {
            // Delivery not enabled, so hide fulfillment type selector
            fulfillmentTypeSelector.setVisibility(View.GONE);
        } else {
            fulfillmentTypeSelector.setVisibility(View.VISIBLE);
            // One listener is shared by both buttons; onFulfillmentTypeClick tells them apart by
            // view id.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View v) {
                    onFulfillmentTypeClick(v);
                }
            };

            final Button pickup =
                    ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_pickup_button);
            pickup.setOnClickListener(onClickListener);
            // The button for the type already in effect is disabled, so only switching to the
            // other type can be clicked.
            pickup.setEnabled(fulfillmentType != FulfillmentType.PICKUP);

            final Button delivery =
                    ViewFinder.findRequiredView(view, R.id.levelup_order_ahead_landing_page_delivery_button);
            delivery.setOnClickListener(onClickListener);
            delivery.setEnabled(fulfillmentType != FulfillmentType.DELIVERY);
        }

        // These views are optional, so a layout may leave them out; each is null-checked
        // before use.
        final TextView myOrdersText =
                ViewFinder.findOptionalView(view, R.id.levelup_my_orders_text);
        final TextView errorTextView =
                ViewFinder.findOptionalView(view, R.id.levelup_order_ahead_landing_page_error);

        // A non-empty error text takes over, with or without delivery. It is shown in place of
        // the suggested orders, the menu button and the my-orders text. An empty or null error
        // leaves them visible.
        if (!TextUtils.isEmpty(errorText)) {
            if (errorTextView != null) {
                errorTextView.setText(errorText);
                errorTextView.setVisibility(View.VISIBLE);
            }

            if (myOrdersText != null) {
                myOrdersText.setVisibility(View.GONE);
            }

            list.setVisibility(View.GONE);
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the location picker text is clicked.
     *
     * @param view the clicked view
     */
    private void onLocationPickerClick(@NonNull final View view) {
        openLocationPicker();
    }

    /**
     * Called when the menu button is clicked.
     *
     * @param view the clicked view
     */
    private void onViewMenuClick(@NonNull final View view) {
        openMenu();
    }

    /**
     * Called when a fulfillment type button is clicked.
     *
     * @param view the clicked view
     */
    private void onFulfillmentTypeClick(@NonNull final View view) {
        final int id = view.getId();

        // Clicks from any other view id are ignored.
        if (R.id.levelup_order_ahead_landing_page_pickup_button == id) {
            selectPickup();
        } else if (R.id.levelup_order_ahead_landing_page_delivery_button == id) {
            selectDelivery();
        }
    }

    /**
     * Called when the fulfillment type is set to pickup.
     */
    protected abstract void selectPickup();

    /**
     * Called when the fulfillment type is set to delivery.
     */
    protected abstract void selectDelivery();

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(R.string.levelup_title_order_ahead_landing_page);
    }

    /**
     * Called to open the menu.
     */
    public abstract void openMenu();

    /**
     * Called to open the location picker.
     */
    public abstract void openLocationPicker();

    @Override
    public final void onCreateOrderSelected() {
        // The create-order entry in the suggestions list opens the menu, the same as the menu
        // button.
        openMenu();
    }

    @Override
    public final void onSuggestedOrderSelected(@NonNull final SuggestedOrder suggestedOrder) {
        openSuggestedOrder(suggestedOrder);
    }

    /**
     * Called when a particular suggested order is selected.
     *
     * @param suggestedOrder the selected order
     */
    public abstract void openSuggestedOrder(@NonNull SuggestedOrder suggestedOrder);
}
