/*
 * Shows the location list narrowed to a single merchant, or a "no orders" empty state whose button
 * finishes the host activity. A caller drives it through setMerchantId: null switches to the empty
 * state, while a value hides the content and calls reloadLocations, whose results arrive in
 * showFilteredLocations to be filtered by that merchant and shown. The merchant ID uses -1 to mean
 * "none", is saved with the instance state and is read back in onViewCreated to pick the same
 * state again. Tapping a row opens the full details screen for that location.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.LocationFullDetailsActivity;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.location.LocationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations list fragment for cafeteria mode.
 */
public class CafeteriaModeLocationsListFragment extends LevelUpLocationsListFragment {
    /**
     * {@link android.os.Bundle} key for the ID of the Merchant to display.
     */
    private static final String MERCHANT_ID_KEY = BundleKeys.stateKey(
            CafeteriaModeLocationsListFragment.class, "mMerchantId");

    /**
     * The ID of the merchant to display. This is updated in
     * {@link #setMerchantId(Long)}, and preserved across configuration changes
     * in the fragment's {@link Bundle}.
     */
    private long merchantId = -1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_cafeteria_mode_locations_list,
                container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String appName = getString(R2.string.app_name);

        // Set the no-orders text and button.
        final String noOrderText = getString(
                R2.string.levelup_cafeteria_mode_locations_list_no_order_text_format, appName);
        ((TextView) ViewFinder.requireView(view, R2.id.levelup_locations_list_no_order_text))
                .setText(noOrderText);
        final Button noOrderButton = (Button) ViewFinder.requireView(view,
                R2.id.levelup_locations_list_no_order_button);
        noOrderButton.setText(getString(R2.string.levelup_cafeteria_mode_no_order_button_text,
                appName));
        noOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Finishing the activity is the only action the empty state offers.
                requireActivity().finish();
            }
        });

        // ListView item click listener implementation.
        final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> parent, final View itemView,
                    final int position, final long id) {
                // The list is looked up again through getView() at click time instead of reusing
                // the view captured below.
                final ListView listView = (ListView) ViewFinder.requireView(getView(),
                        android.R.id.list);
                final LocationListItem locationItem = (LocationListItem) listView
                        .getItemAtPosition(position);
                // A null item at the tapped position is ignored, so no details screen is opened.
                if (locationItem != null) {
                    final Intent intent = IntentFactory.createIntent(requireContext(),
                            R2.string.levelup_activity_location_full_details);
                    // The tapped row's location travels to the details activity as an intent
                    // extra.
                    LocationFullDetailsActivity.putLocationExtra(intent, locationItem.location);
                    startActivity(intent);
                }
            }
        };

        // Set up the ListView item click listener.
        final ListView listView = (ListView) ViewFinder.requireView(view, android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);

        // On a first creation nothing is chosen here, so the list stays as the base layout left it
        // until setMerchantId is called.
        if (savedInstanceState != null) {
            // A missing key also yields -1, which picks the empty state.
            merchantId = savedInstanceState.getLong(MERCHANT_ID_KEY, -1);

            if (merchantId != -1) {
                showOrders();
            } else {
                showNoOrders();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when no merchant is set, so a restore shows the empty state.
        outState.putLong(MERCHANT_ID_KEY, merchantId);
    }

    /**
     * Hide content and show empty state.
     */
    private void showNoOrders() {
        setContentShown(true);
        // The two panels are toggled as a pair, so exactly one of the empty state or the list is
        // visible.
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_locations_list_no_orders)
                .setVisibility(View.VISIBLE);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_locations_list_view).setVisibility(
                View.GONE);
    }

    /**
     * Hide empty state and show content.
     */
    private void showOrders() {
        setContentShown(true);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_locations_list_no_orders)
                .setVisibility(View.GONE);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_locations_list_view).setVisibility(
                View.VISIBLE);
    }

    @Override
    public final void showFilteredLocations(final List<LocationListItem> locations) {
        // Results that arrive while no merchant is set are dropped, so the empty state stays on
        // screen.
        if (merchantId != -1) {
            final List<LocationListItem> merchantLocations = new ArrayList<>();
            for (final LocationListItem location : locations) {
                // Example: with merchantId 42 and items from merchants 42, 7 and 42, only the two
                // merchant-42 items are passed on, in their original order.
                if (location.location.getMerchantId() == merchantId) {
                    merchantLocations.add(location);
                }
            }
            // Reveals the list even when no location matches, so an empty filtered list still
            // hides the no-orders panel.
            showOrders();
            super.showFilteredLocations(merchantLocations);
        }
    }

    /**
     * Loading changes are ignored, so visibility here changes only through the calls in this
     * class.
     */
    @Override
    public final void onLoadingChanged(final boolean isLoading) {
        // Do nothing.
    }

    /**
     * @param merchantId the Merchant for which to show locations or
     *            {@code null} to show an empty "no order" state.
     */
    public final void setMerchantId(final Long merchantId) {
        // Both branches look up views through getView(), so the fragment's view must already
        // exist.
        if (merchantId == null) {
            // Clear the displayed merchant ID.
            this.merchantId = -1;
            showNoOrders();
        } else {
            // Unboxing to the primitive field makes any later comparison against -1 a plain number
            // check.
            this.merchantId = merchantId;
            // Content stays hidden until showFilteredLocations delivers the reloaded results.
            setContentShown(false);
            reloadLocations();
        }
    }
}
