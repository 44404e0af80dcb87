/*
 * Shows up to two payment preference choices sent by the server, lets the user switch between
 * them, and submits the chosen one. On a fresh view it queues a worker request for the payment
 * options summary; that callback finds this fragment by its class-name tag, stores the summary
 * and, if the view exists, binds the buttons and fills the description and submit texts. The
 * summary and the selected type are carried across recreation in the saved state, and the first
 * selection comes from the arguments or else from the first bound option. Submitting sends an
 * update request through a second worker, whose success calls the subclass's onPreferenceSaved;
 * both callbacks need this fragment added under its class name as tag.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.PaymentOptionsSummary;
import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.factory.json.PaymentOptionsSummaryJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PaymentOptionsRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;

import org.json.JSONException;

/**
 * Allows the user to select a payment preference from a list of payment preference types returned
 * by the server.
 */
public abstract class AbstractSelectPaymentPreferenceFragment extends AbstractContentFragment {

    /**
     * Holds the first selection as an enum name string; written by
     * putSelectedPaymentPreferenceType and read in onCreate only when there is no saved state.
     */
    private static final String SELECTED_TYPE_ARG_KEY =
            BundleKeys.argumentKey(
                    AbstractSelectPaymentPreferenceFragment.class, "mSelectedPaymentPreferenceType");
    /**
     * Saved-state keys read back in onCreate; when saved state exists it wins over the argument,
     * so a selection the user changed survives recreation.
     */
    private static final String PAYMENT_OPTIONS_SUMMARY_STATE_KEY =
            BundleKeys.stateKey(AbstractSelectPaymentPreferenceFragment.class, "mPaymentOptionsSummary");
    private static final String SELECTED_TYPE_STATE_KEY =
            BundleKeys.stateKey(
                    AbstractSelectPaymentPreferenceFragment.class, "mSelectedPaymentPreferenceType");

    /**
     * Each option button's tag holds the type bound to it, which updateButtonEnabled compares with
     * the selection; both references are cleared in onDestroyView.
     */
    private Button mFirstButton;
    private Button mSecondButton;
    /**
     * Stays null until the options request succeeds or saved state restores it; the listener,
     * populateOptions and refreshViews treat null as not loaded.
     */
    private PaymentOptionsSummary mPaymentOptionsSummary;
    private PaymentPreferenceType mSelectedType;
    private final View.OnClickListener mClickListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    // Clicks before the options arrive do nothing, so none of the branches below
                    // runs without a summary.
                    if (mPaymentOptionsSummary == null) {
                        return;
                    }

                    final int viewId = v.getId();

                    // Picking an option only changes the local selection and redraws; nothing is
                    // sent to the server until the submit button.
                    if (android.R.id.button1 == viewId) {
                        mSelectedType = mPaymentOptionsSummary.getOptions().get(0);
                        refreshViews();
                    } else if (android.R.id.button2 == viewId
                            && mPaymentOptionsSummary.getOptions().size() > 1) {
                        // The size check makes the second button do nothing when the server
                        // offered a single option.
                        mSelectedType = mPaymentOptionsSummary.getOptions().get(1);
                        refreshViews();
                    } else if (android.R.id.button3 == viewId) {
                        // The update carries just a preload flag: PRELOAD sends true, while
                        // MONTHLY_BILLING and INSTANT_BILLING both send false.
                        final boolean isPreload =
                                mSelectedType == PaymentPreferenceType.PRELOAD ? true : false;
                        final LevelUpRequest request =
                                new PaymentOptionsRequestBuilder(requireContext(), new RequestFactory())
                                        .buildUpdateRequest(new PaymentPreference(false, isPreload, null, null));
                        // The callback holds no fragment reference; on success it looks the
                        // fragment up by tag in the activity's fragment manager.
                        LevelUpWorkerFragment.addFragment(
                                requireFragmentManager(), request, new SubmitPaymentPreferenceWorkerCallback());
                    }
                }
            };

    /**
     * Sets the bundle as this fragment's arguments and stores the selected payment preference type
     * in it.
     *
     * @param bundle to store the payment type into
     * @param preferenceType selected preference type
     */
    public final void putSelectedPaymentPreferenceType(
            final Bundle bundle, final PaymentPreferenceType preferenceType) {

        // The bundle becomes this fragment's arguments before the key is written; a null type is
        // stored as a null string, which onCreate reads as no selection.
        super.setArguments(bundle);
        bundle.putString(
                SELECTED_TYPE_ARG_KEY,
                preferenceType != null ? preferenceType.name() : null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type;
        // Only the first creation reads the arguments, so the fragment must have been given
        // arguments before it is first created.
        if (savedInstanceState != null) {
            mPaymentOptionsSummary =
                    savedInstanceState.getParcelable(PAYMENT_OPTIONS_SUMMARY_STATE_KEY);
            type = savedInstanceState.getString(SELECTED_TYPE_STATE_KEY);
        } else {
            type = ((Bundle) getArguments()).getString(SELECTED_TYPE_ARG_KEY);
        }
        // valueOf needs an exact constant name, which holds because both stored values come from
        // name().
        mSelectedType = type != null ? PaymentPreferenceType.valueOf(type) : null;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must hold button1, button2, button3 and text1, which the other methods look
        // up.
        return inflater.inflate(
                R2.layout.levelup_fragment_select_payment_preference, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button b;

        b = ViewFinder.findView(view, android.R.id.button1);
        b.setOnClickListener(mClickListener);
        mFirstButton = b;

        b = ViewFinder.findView(view, android.R.id.button2);
        b.setOnClickListener(mClickListener);
        mSecondButton = b;

        ViewFinder.findView(view, android.R.id.button3).setOnClickListener(mClickListener);

        // The options are fetched only on first creation; after recreation the summary restored in
        // onCreate is used instead.
        if (null == savedInstanceState) {
            final LevelUpRequest request =
                    new PaymentOptionsRequestBuilder(requireActivity(), new RequestFactory())
                            .buildGetRequest();

            LevelUpWorkerFragment.addFragment(
                    requireFragmentManager(),
                    request,
                    new PaymentOptionsSummaryWorkerCallback(request));
        }

        // With no summary yet this hides the content; the worker callback calls populateOptions
        // again once the data arrives.
        populateOptions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the buttons matches the callback, which only repopulates when getView is
        // non-null.
        mFirstButton = mSecondButton = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null summary is saved as null and restored as null, which leads populateOptions to
        // keep the content hidden.
        outState.putParcelable(PAYMENT_OPTIONS_SUMMARY_STATE_KEY, mPaymentOptionsSummary);

        outState.putString(
                SELECTED_TYPE_STATE_KEY,
                mSelectedType != null ? mSelectedType.name() : null);
    }

    /**
     * Enables or disables the button based on whether it is the currently-selected type.
     *
     * @param b button to update
     */
    private void updateButtonEnabled(final Button b) {
        // A button is enabled only when it does not hold the current selection, so the selected
        // option shows as disabled; an unbound button has a null tag and is disabled while nothing
        // is selected.
        b.setEnabled(b.getTag() != mSelectedType);
    }

    /**
     * Binds the specified button to the specified payment type.
     *
     * @param type payment type to bind
     * @param b button to bind to
     */
    private void bindButton(final PaymentPreferenceType type, final Button b) {
        String label = null;

        // A type with no case leaves label null, making the button INVISIBLE, so it keeps its
        // space but shows no text.
        switch (type) {
            case MONTHLY_BILLING:
                label = getString(R2.string.levelup_select_payment_preference_monthly_billing_option_text);
                break;
            case INSTANT_BILLING:
                label = getString(R2.string.levelup_select_payment_preference_instant_billing_option_text);
                break;
            case PRELOAD:
                label = getString(R2.string.levelup_select_payment_preference_preload_option_text);
                break;
            default:
                Object[] arrayOfObject = new Object[1];
                arrayOfObject[0] = type;
                break;
        }

        // The tag is set even for an unlabelled button, so updateButtonEnabled still compares it.
        b.setTag(type);
        b.setText(label);
        b.setVisibility(label == null ? View.INVISIBLE : View.VISIBLE);

        // With no selection from arguments or state, the first option bound becomes the default,
        // because populateOptions binds option 0 before option 1.
        if (mSelectedType == null) {
            mSelectedType = type;
        }
    }

    /** Refresh the states of the buttons and update the body text based on the selection. */
    private void refreshViews() {
        // Needs the view and both buttons; it is reached from populateOptions and from clicks on
        // those buttons.
        updateButtonEnabled(mFirstButton);
        updateButtonEnabled(mSecondButton);

        final TextView text = ViewFinder.findView(getView(), android.R.id.text1);

        if (mSelectedType == PaymentPreferenceType.INSTANT_BILLING) {
            text.setText(R2.string.levelup_select_payment_preference_instant_billing_description_text);
        } else if ((mSelectedType == PaymentPreferenceType.MONTHLY_BILLING)
                && (mPaymentOptionsSummary != null)) {
            // The billing day is followed by the suffix OrdinalSuffixes returns for that number,
            // then placed after the formatted credit limit in the description format.
            final String daySuffixed =
                    mPaymentOptionsSummary.getMonthlyBillingDay()
                            + OrdinalSuffixes.getSuffix(
                                    Integer.valueOf(mPaymentOptionsSummary.getMonthlyBillingDay()));
            final Context ctx = requireContext();
            final String formattedLimit =
                    mPaymentOptionsSummary.getMaxCreditLimitAmount().getFormattedCentStrippedAmountWithCurrencySymbol(ctx);

            text.setText(
                    getString(
                            R2.string.levelup_select_payment_preference_monthly_billing_description_text_format,
                            formattedLimit,
                            daySuffixed));
        } else if ((mSelectedType == PaymentPreferenceType.PRELOAD)
                && (mPaymentOptionsSummary != null)) {
            final String reload =
                    mPaymentOptionsSummary.getPreloadValueAmount()
                            .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());
            final String threshold =
                    mPaymentOptionsSummary.getPreloadReloadThresholdAmount()
                            .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());
            // Arguments go in the order reload amount, threshold, reload amount again, app name,
            // so the format string's placeholders must follow that order.
            text.setText(
                    getString(
                            R2.string.levelup_select_payment_preference_preload_description_text_format,
                            reload,
                            threshold,
                            reload,
                            getString(R2.string.app_name)));
        } else {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = mSelectedType;
            arrayOfObject[1] = mPaymentOptionsSummary;
            // No selection, or a monthly or preload selection without a summary, clears the
            // description.
            text.setText(null);
        }

        final TextView submitButton = ViewFinder.findView(getView(), android.R.id.button3);

        // The monthly submit label needs no amounts, so unlike the description it is set even
        // without a summary.
        if (mSelectedType == PaymentPreferenceType.INSTANT_BILLING) {
            submitButton.setText(R2.string.levelup_select_payment_preference_instant_billing_submit_button_text);
        } else if (mSelectedType == PaymentPreferenceType.MONTHLY_BILLING) {
            submitButton.setText(R2.string.levelup_select_payment_preference_monthly_billing_submit_button_text);
        } else if ((mSelectedType == PaymentPreferenceType.PRELOAD)
                && (mPaymentOptionsSummary != null)) {
            final String reload =
                    mPaymentOptionsSummary.getPreloadValueAmount()
                            .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext());
            submitButton.setText(
                    getString(
                            R2.string.levelup_select_payment_preference_preload_submit_button_text_format,
                            reload));
        } else {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = mSelectedType;
            arrayOfObject[1] = mPaymentOptionsSummary;
            submitButton.setText(null);
        }
    }

    /** Load the payment options summary view state. */
    private void populateOptions() {
        // Only the first two options are bound; with one option the second button stays unbound,
        // showing whatever the layout gives it.
        if (mPaymentOptionsSummary != null) {
            final List<PaymentPreferenceType> options = mPaymentOptionsSummary.getOptions();

            final int size = options.size();

            if (size > 0) {
                final PaymentPreferenceType first = options.get(0);
                bindButton(first, mFirstButton);
            }

            if (size > 1) {
                final PaymentPreferenceType second = options.get(1);
                bindButton(second, mSecondButton);
            }

            // Redraw comes after binding because bindButton may have just set the default
            // selection.
            refreshViews();

            // Content is shown only once a summary exists; otherwise the base class's hidden state
            // remains.
            setContentShown(true);
        } else {
            setContentShown(false);
        }
    }

    /**
     * Called after the payment preference has been saved.
     */
    public abstract void onPreferenceSaved();

    /**
     * Fetches and parses the options summary; the Parcel constructor and CREATOR let the worker
     * rebuild this callback after recreation.
     */
    static final class PaymentOptionsSummaryWorkerCallback
            extends AbstractRetryingRefreshCallback {

        /**
         * Creates a callback for the given request.
         *
         * @param request the request to perform.
         */
        private PaymentOptionsSummaryWorkerCallback(final LevelUpRequest request) {
            super(request, PaymentOptionsSummaryWorkerCallback.class.getName());
        }

        /**
         * Parcelable Constructor.
         *
         * @param in Parcel.
         */
        public PaymentOptionsSummaryWorkerCallback(final Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<PaymentOptionsSummaryWorkerCallback> CREATOR =
                createCreator(PaymentOptionsSummaryWorkerCallback.class);

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse networkResponse)
                throws JSONException,
                        com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment.LevelUpResponseException {

            // A response with no body is turned into a response exception; otherwise the body is
            // parsed as JSON, which may throw JSONException.
            final String body = networkResponse.body;

            if (null == body) {
                throw new com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment.LevelUpResponseException(networkResponse, null);
            }
            return (PaymentOptionsSummary) new PaymentOptionsSummaryJsonFactory().from(body);
        }

        @Override
        public final void onSuccess(
                final FragmentActivity activity, final Parcelable result, final boolean cached) {

            final AbstractSelectPaymentPreferenceFragment selectPaymentPreferenceFragment =
                    (AbstractSelectPaymentPreferenceFragment)
                            activity
                                    .getSupportFragmentManager()
                                    .findFragmentByTag(AbstractSelectPaymentPreferenceFragment.class.getName());

            // The summary is stored even when the view is gone, so onSaveInstanceState keeps it;
            // views are filled only when they exist.
            selectPaymentPreferenceFragment.mPaymentOptionsSummary = (PaymentOptionsSummary) result;
            if (selectPaymentPreferenceFragment.getView() != null) {
                selectPaymentPreferenceFragment.populateOptions();
            }
        }
    }

    /** Request callback to handle saving the payment type to the server. */
    static final class SubmitPaymentPreferenceWorkerCallback
            extends AbstractSubmitRequestCallback<Parcelable> {
        public static final Parcelable.Creator<SubmitPaymentPreferenceWorkerCallback> CREATOR =
                createCreator(SubmitPaymentPreferenceWorkerCallback.class);

        @Override
        public final void onSuccess(
                final FragmentActivity activity, final Parcelable result, final boolean resultHasBeenSeen) {
            // Found by the same class-name tag as the options callback, then passed on to the
            // subclass hook.
            final AbstractSelectPaymentPreferenceFragment fragment =
                    (AbstractSelectPaymentPreferenceFragment)
                            activity
                                    .getSupportFragmentManager()
                                    .findFragmentByTag(AbstractSelectPaymentPreferenceFragment.class.getName());

            fragment.onPreferenceSaved();
        }

        /**
         * Parcelable Constructor.
         *
         * @param in Parcel.
         */
        public SubmitPaymentPreferenceWorkerCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * Used by the submit click, which needs no state of its own.
         */
        private SubmitPaymentPreferenceWorkerCallback() {
            super();
        }
    }
}
