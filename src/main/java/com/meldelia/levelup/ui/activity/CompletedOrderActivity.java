/*
 * Activity that hosts a completed-order fragment, set up from one of two intent extras: the order
 * itself or a URL to load it from. Callers fill the extra with putCompletedOrder or putOrderUrl
 * before starting it.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadCompletedOrderFragment;

/**
 * Shows a completed order, given either the order or the URL it is loaded from.
 */
public class CompletedOrderActivity extends BaseNavigationActivity {

    /**
     * Extra keys built from this class, so they do not clash with keys of other screens.
     */
    private static final String completedOrderExtraKey =
            BundleKeys.createKey(CompletedOrderActivity.class, "completedOrder");

    private static final String orderUrlExtraKey =
            BundleKeys.createKey(CompletedOrderActivity.class, "orderUrl");

    public static void putCompletedOrder(final Intent intent, final CompletedOrder completedOrder) {
        intent.putExtra(completedOrderExtraKey, completedOrder);
    }

    public static void putOrderUrl(final Intent intent, final String orderUrl) {
        intent.putExtra(orderUrlExtraKey, orderUrl);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_completed_order);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (null == savedInstanceState) {
            final OrderAheadCompletedOrderFragment fragment = new OrderAheadCompletedOrderFragment();
            final Intent intent = getIntent();

            // The order extra wins if both extras are present; the URL is used only when no order
            // is given.
            if (intent.hasExtra(completedOrderExtraKey)) {
                fragment.putCompletedOrderArguments(new Bundle(),
                        (CompletedOrder) intent.getParcelableExtra(completedOrderExtraKey));
            } else {
                // If neither extra was set, getStringExtra gives null and that null is what gets
                // passed on as the URL.
                fragment.putCompletedOrderUrlArguments(new Bundle(),
                        intent.getStringExtra(orderUrlExtraKey));
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.levelup_activity_content, fragment,
                            OrderAheadCompletedOrderFragment.class.getName())
                    .commit();
        }
    }
}
