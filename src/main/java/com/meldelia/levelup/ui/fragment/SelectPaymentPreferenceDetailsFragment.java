package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.PaymentOptionsSummary;
import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PaymentOptionsRequestBuilder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * A fragment that shows details for the user to select a specific payment choice.
 *
 * Upon clicking the button, the payment preference is posted to the server and, if that succeeds,
 * {@link #onSubmitSucceeded()} is called.
 */
public abstract class SelectPaymentPreferenceDetailsFragment extends AbstractContentFragment {
    /**
     * Bundle key for {@link PaymentOptionsSummary} parcelable (the summary associated with the given payment choice)
     */
    private static final String sSummaryKey = BundleKeys.arg(SelectPaymentPreferenceDetailsFragment.class, "summary");
    /**
     * Bundle key for {@link String} {@link PaymentPreferenceType} (the current payment choice to show details for)
     */
    private static final String sTypeKey = BundleKeys.arg(SelectPaymentPreferenceDetailsFragment.class, "type");
    /**
     * The summary associated with the given payment choice
     */
    private PaymentOptionsSummary mSummary;
    /**
     * The current payment choice to show details for
     */
    private PaymentPreferenceType mType;

    /**
     * Populate the bundle.
     *
     * @param bundle the bundle to populate with arguments for this fragment.
     * @param summary the {@link PaymentOptionsSummary} associated with the given payment method
     * @param type the {@link PaymentPreferenceType} that this fragment handles
     */
    public final void putArguments(@NonNull final Bundle bundle, @NonNull final PaymentOptionsSummary summary,
            @NonNull final PaymentPreferenceType type) {
        // The bundle is attached as the arguments before it is filled. The values put afterwards
        // still reach onCreate because the same bundle object is read back there.
        super.setArguments(bundle);

        bundle.putParcelable(sSummaryKey, summary);
        // The type is stored by enum constant name, and onCreate turns it back with valueOf. A
        // missing key or a renamed constant therefore throws when the fragment is created.
        bundle.putString(sTypeKey, type.name());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have come from putArguments, because both keys are read here without any
        // null checks.
        final Bundle args = (Bundle)getArguments();
        mSummary = args.getParcelable(sSummaryKey);
        mType = PaymentPreferenceType.valueOf(args.getString(sTypeKey));
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_select_payment_preference_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder.find(view, android.R.id.button3).setOnClickListener(this::submitPreference);

        final TextView textView1 = ViewFinder.find(getView(), android.R.id.text1);
        final String text;
        if (mType == PaymentPreferenceType.INSTANT_BILLING) {
            text = getString(R.string.levelup_select_payment_preference_instant_billing_description_text);
        } else if (mType == PaymentPreferenceType.MONTHLY_BILLING) {
            // This is the billing day followed by the suffix OrdinalSuffixes returns for that
            // number, e.g. day 3 becomes "3" plus its suffix.
            final String formattedAmount = mSummary.getMonthlyBillingDay()
                    + OrdinalSuffixes.get(Integer.valueOf(mSummary.getMonthlyBillingDay()));
            final String formattedLimitAmount = mSummary.getMaxCreditLimitAmount()
                    .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());

            text = getString(R.string.levelup_select_payment_preference_monthly_billing_description_text_format,
                    formattedLimitAmount, formattedAmount);
        } else if (mType == PaymentPreferenceType.PRELOAD) {
            final Context context = requireContext();
            final String formattedReloadValueAmount = mSummary.getPreloadValueAmount()
                    .getFormattedCentStrippedAmountWithCurrencySymbol(context);
            final String formattedReloadThresholdAmount = mSummary.getPreloadReloadThresholdAmount()
                    .getFormattedCentStrippedAmountWithCurrencySymbol(context);

            // The reload value fills two slots and the app name fills the last one. The format
            // resource must take four arguments in this order: value, threshold, value, app name.
            text = getString(R.string.levelup_select_payment_preference_preload_description_text_format,
                    formattedReloadValueAmount, formattedReloadThresholdAmount, formattedReloadValueAmount,
                    getString(R.string.app_name));
        } else {
            // Any other type shows an empty description rather than failing.
            text = null;
        }
        textView1.setText(text);

        final TextView button3 = ViewFinder.find(getView(), android.R.id.button3);
        final String text2;
        if (mType == PaymentPreferenceType.INSTANT_BILLING) {
            text2 = getString(R.string.levelup_select_payment_preference_instant_billing_submit_button_text);
        } else if (mType == PaymentPreferenceType.MONTHLY_BILLING) {
            text2 = getString(R.string.levelup_select_payment_preference_monthly_billing_submit_button_text);
        } else if (mType == PaymentPreferenceType.PRELOAD) {
            final String formattedReloadValueAmount = mSummary.getPreloadValueAmount()
                    .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());
            text2 = getString(R.string.levelup_select_payment_preference_preload_submit_button_text_format,
                    formattedReloadValueAmount);
        } else {
            // Any other type leaves the button with no label.
            text2 = null;
        }
        button3.setText(text2);

        setContentShown(true);
    }

    /**
     * To be called when user clicks the submit button to make request to set the given payment preference
     *
     * @param v view that is clicked
     */
    private void submitPreference(@NonNull final View v) {
        // Only the second flag depends on the type, and it is set for PRELOAD alone. Both billing
        // types build the same preference values here.
        final PaymentPreference paymentPreference =
                new PaymentPreference(Boolean.FALSE, mType == PaymentPreferenceType.PRELOAD,
                        null,
                        null
                );

        // The callback holds no reference to this fragment. It finds the fragment again by tag
        // when the request succeeds, so the callback itself only has to be parcelable.
        LevelUpWorkerFragment.addFragment(requireFragmentManager(),
                new PaymentOptionsRequestBuilder(requireContext(), new RequestFactory()).buildUpdateRequest(paymentPreference),
                new SubmitPaymentPreferenceWorkerCallback());
    }

    /**
     * Called when the payment preference has been submitted successfully.
     */
    public abstract void onSubmitSucceeded();

    /**
     * Callback that gets executed when the submission has succeeded in async network request.
     */
    static final class SubmitPaymentPreferenceWorkerCallback extends AbstractSubmitRequestCallback<Parcelable> {

        /**
         * {@link Parcelable.Creator}.
         */
        public static final Parcelable.Creator<SubmitPaymentPreferenceWorkerCallback> CREATOR =
                createCreator(SubmitPaymentPreferenceWorkerCallback.class);

        private SubmitPaymentPreferenceWorkerCallback() {
        }

        /**
         * The callback keeps no fields, so nothing is read from the parcel.
         */
        public SubmitPaymentPreferenceWorkerCallback(final Parcel parcel) {
            super((byte) 0);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity activity, @NonNull final Parcelable result,
                final boolean fromCache) {
            // The fragment must have been added with its class name as its tag and be a subclass
            // of this class. Otherwise the lookup or the cast fails before onSubmitSucceeded is
            // reached.
            final SelectPaymentPreferenceDetailsFragment listener =
                    (SelectPaymentPreferenceDetailsFragment)activity.getSupportFragmentManager()
                            .findFragmentByTag(SelectPaymentPreferenceDetailsFragment.class.getName());
            listener.onSubmitSucceeded();
        }
    }
}
