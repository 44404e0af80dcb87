package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentPreferenceFragment;

/**
 * An activity to choose between the payment preferences that the two buttons of
 * {@link AbstractSelectPaymentPreferenceFragment} offer. It finishes with
 * {@link Activity#RESULT_OK} once the preference is saved.
 */
public class SelectPaymentPreferenceActivity extends BaseNavigationActivity {

    /**
     * Extra holding the name of the currently selected preference type.
     */
    private static final String SELECTED_TYPE_EXTRA = BundleKeys.extraKey(
            SelectPaymentPreferenceActivity.class, "selectedPaymentPreferenceType");

    /**
     * @param intent {@link Intent} to add the preference type to.
     * @param selectedType currently selected preference type; may be null.
     */
    public static void putPaymentPreferenceType(final Intent intent,
            final PaymentPreferenceType selectedType) {
        if (null != selectedType) {
            intent.putExtra(SELECTED_TYPE_EXTRA, selectedType.name());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_select_payment_preference);
        setTitle(R.string.levelup_title_select_payment_preference);

        // Only on first creation; after recreation the restored fragment is reused.
        if (null == savedInstanceState) {
            final String type = getIntent().getStringExtra(SELECTED_TYPE_EXTRA);
            final SelectPaymentPreferenceFragmentImpl fragment =
                    new SelectPaymentPreferenceFragmentImpl();
            fragment.putSelectedPaymentPreferenceType(new Bundle(),
                    null != type ? PaymentPreferenceType.valueOf(type) : null);

            // The worker callbacks find the fragment under this tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.levelup_activity_content, fragment,
                            AbstractSelectPaymentPreferenceFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Closes the screen once the preference is saved.
     */
    public static final class SelectPaymentPreferenceFragmentImpl
            extends AbstractSelectPaymentPreferenceFragment {

        @Override
        public void onPreferenceSaved() {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        }
    }
}
