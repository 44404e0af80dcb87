/*
 * Shows a screen for choosing a payment type by hosting a single fragment, added only on first
 * creation. The fragment closes the activity when a payment method is deactivated. It also closes
 * it when the add-card screen it launches comes back with RESULT_OK.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentTypeFragment;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.MapTarget;

/**
 * An activity to select a payment type from the list of LevelUp payment methods.
 */
public class SelectPaymentTypeActivity extends BaseNavigationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_select_payment_type);
        setTitle(R.string.levelup_title_select_payment_type);

        // After a configuration change the fragment manager restores the fragment it already
        // holds, so adding it again here would stack a second copy under the same tag.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.levelup_activity_content,
                            new SelectPaymentTypeFragmentImpl(),
                            AbstractSelectPaymentTypeFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Each path out of this fragment finishes the hosting activity rather than returning a result
     * to it.
     */
    public static final class SelectPaymentTypeFragmentImpl extends AbstractSelectPaymentTypeFragment  {
        @Override
        public void onPaymentMethodDeactivated() {
            requireActivity().finish();
        }

        @Override
        public void onAddPaymentRequested() {
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult below and matched by the same MapTarget request code.
            startActivityForResult(
                    IntentFactory.createIntent(requireContext(), R.string.levelup_activity_add_card),
                    MapTarget.ADD_PAYMENT_METHOD.requestCode
            );
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (MapTarget.ADD_PAYMENT_METHOD.matches(requestCode)) {
                // A cancelled or failed add leaves the user on the selection screen; only a
                // successful add closes it.
                if (resultCode == Activity.RESULT_OK) {
                    requireActivity().finish();
                }
            }
        }
    }
}
