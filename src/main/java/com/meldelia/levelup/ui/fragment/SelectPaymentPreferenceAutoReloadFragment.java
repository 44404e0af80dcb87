package com.meldelia.levelup.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentOptionsSummary;
import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.model.factory.json.PaymentOptionsSummaryJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.GiftCardValueOrderRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PaymentOptionsRequestBuilder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSilentRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;

import java.util.Arrays;

import org.json.JSONException;

/**
 * {@link Fragment} that presents auto-reload payment preference options and allows the user to edit
 * them.
 */
public abstract class SelectPaymentPreferenceAutoReloadFragment extends AbstractContentFragment {

    /**
     * Loader ID.
     */
    public static final int loaderId = IdGenerator.generateId();
    /**
     * Saved instance state bundle key for the amount.
     */
    private static final String amountKey =
            BundleKeys.getSavedStateKey(SelectPaymentPreferenceDetailsFragment.class, "amount");
    /**
     * Saved instance state bundle key for the threshold amount.
     */
    private static final String thresholdAmountKey =
            BundleKeys.getSavedStateKey(SelectPaymentPreferenceDetailsFragment.class, "thresholdAmount");
    /**
     * The switch that controls whether or not this is enabled.
     */
    private SwitchCompat mAutoReloadSwitch;
    /**
     * The container that holds the auto reload setting options. Toggle this to hide/show them when
     * the enabled switch is toggled.
     */
    private ViewGroup mAutoReloadContainer;
    /**
     * The amount that will be reloaded when auto-reload is enabled.
     */
    private MonetaryValue mAmount;
    /**
     * The balance threshold at which point auto-reload will trigger.
     */
    private MonetaryValue mThresholdAmount;
    /**
     * The merchant ID delivered by the loader.
     */
    private int mLoadedIndex;
    /**
     * Text view that shows the currently-selected auto-reload amount.
     */
    private TextView mAmountText;
    /**
     * Text view that shows the currently-selected auto-reload threshold amount.
     */
    private TextView mThresholdText;

    private final View.OnClickListener mAutoReloadClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(@NonNull final View v) {
            final boolean enabled = mAutoReloadSwitch.isChecked();
            // When disabled, both amounts are sent as zero. The fields themselves keep their
            // values, so turning the switch back on and saving sends the last chosen amounts.
            final PaymentPreference paymentPreference =
                    new PaymentPreference(Boolean.FALSE, enabled, enabled ?
                            mThresholdAmount : new MonetaryValue(0L), enabled ? mAmount
                            : new MonetaryValue(0L));

            final LevelUpRequest request =
                    new PaymentOptionsRequestBuilder(requireContext(), new RequestFactory())
                            .buildUpdateRequest(paymentPreference);

            // On success WorkerCallback calls reloadPreferences on the host found by tag.
            LevelUpWorkerFragment.addFragment(requireFragmentManager(), request,
                    new WorkerCallback());
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The defaults are used only on first creation. The loader callback is registered on
        // every creation, so a restored instance receives mLoadedIndex again.
        if (null != savedInstanceState) {
            /*
             * Restore the saved state.
             */
            mAmount = savedInstanceState.getParcelable(amountKey);
            mThresholdAmount = savedInstanceState.getParcelable(thresholdAmountKey);
        } else {
            /*
             * Determine the defaults. For unset values, use the first element from the default set.
             */
            mAmount = new MonetaryValue(getResources().getIntArray(
                    R.array.levelup_select_payment_preference_auto_reload_preload_amounts)[0]);
            mThresholdAmount = new MonetaryValue(
                    getResources().getIntArray(
                            R.array.levelup_select_payment_preference_auto_reload_threshold_amounts)[0]);
        }

        getLoaderManager().initLoader(loaderId, null,
                new AppConstantsCallbacks(requireContext()) {
                    @Override
                    public void onDisplayMerchantId(final int position) {
                        // This position is what the pickers pass on as the merchant ID, and
                        // from there into the preload order.
                        mLoadedIndex = position;
                    }
                });
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(amountKey, mAmount);
        outState.putParcelable(thresholdAmountKey, mThresholdAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.levelup_fragment_select_payment_preference_preload, container,
                false);
    }

    @Override
    public void onViewCreated(View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The save button sends the switch state with the current amounts. See
        // mAutoReloadClickListener.
        final View saveButton = ViewFinder.findById(view, android.R.id.button3);
        saveButton.setOnClickListener(mAutoReloadClickListener);

        final View autoReloadAmountContainer =
                ViewFinder
                        .findById(view,
                                R.id.levelup_select_payment_preference_preload_auto_reload_amount_container);
        // Each container opens a PreloadSelectionFragment configured for one Target, and the
        // chosen value is written back to this fragment in onPositiveClicked.
        autoReloadAmountContainer.setOnClickListener(this::showAutoReloadPicker);

        final View preloadAmountContainer =
                ViewFinder
                        .findById(view,
                                R.id.levelup_select_payment_preference_preload_load_funds_amount_container);
        preloadAmountContainer.setOnClickListener(this::showPreloadPicker);

        final View thresholdContainer =
                ViewFinder
                        .findById(view,
                                R.id.levelup_select_payment_preference_preload_auto_reload_threshold_container);
        thresholdContainer.setOnClickListener(this::showThresholdPicker);

        mAmountText = (TextView)
                ViewFinder.findById(view, R.id.levelup_select_payment_preference_preload_auto_reload_amount);
        mThresholdText = (TextView)
                ViewFinder.findById(view, R.id.levelup_select_payment_preference_preload_auto_reload_threshold);

        mAutoReloadSwitch = (SwitchCompat) ViewFinder.findById(view,
                        R.id.levelup_select_payment_preference_preload_auto_reload_switch);
        mAutoReloadContainer = (ViewGroup) ViewFinder.findById(view,
                        R.id.levelup_select_payment_preference_preload_auto_reload_container);
        // Toggling the switch only shows or hides the options. Nothing is sent until save is
        // clicked.
        mAutoReloadSwitch.setOnCheckedChangeListener(this::onAutoReloadToggled);
        /*
         * Refresh the values to display.
         */
        LevelUpWorkerFragment.addFragment(requireFragmentManager(),
                new PaymentOptionsRequestBuilder(requireContext(), new RequestFactory()).buildGetRequest(),
                new AutoReloadRefreshCallback());
        setContentShown(true);
    }

    private void onAutoReloadToggled(CompoundButton buttonView, boolean isChecked) {
        // The switch already holds isChecked here, so this call changes nothing and doesn't fire
        // the listener again. The only effect of a toggle is the visibility change below.
        mAutoReloadSwitch.setChecked(isChecked);
        mAutoReloadContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the threshold selection dialog fragment.
     *
     * @param view a view
     */
    private void showThresholdPicker(@NonNull final View view) {
        final PreloadSelectionFragment fragment = new PreloadSelectionFragment();
        fragment.configure(new Bundle(), mThresholdAmount,
                R.array.levelup_select_payment_preference_auto_reload_threshold_amounts,
                R.string.levelup_select_payment_preference_preload_auto_reload_label_format,
                R.string.levelup_select_payment_preference_preload_auto_reload_positive_button,
                mLoadedIndex, Target.AUTO_RELOAD_THRESHOLD);
        fragment.show(requireFragmentManager(),
                PreloadSelectionFragment.class.getName());
    }

    /**
     * Shows the manual preload dialog fragment.
     *
     * @param view the view that the user clicked.
     */
    private void showPreloadPicker(@NonNull final View view) {
        final PreloadSelectionFragment fragment = new PreloadSelectionFragment();
        // A null current value skips the lookup in onCreateDialog, so the preload list always
        // starts at the first option.
        fragment.configure(new Bundle(), null,
                R.array.levelup_select_payment_preference_auto_reload_preload_amounts,
                R.string.levelup_select_payment_preference_preload_amount_format,
                R.string.levelup_select_payment_preference_preload_custom_add_funds_positive_button,
                mLoadedIndex, Target.PRELOAD);
        fragment.show(requireFragmentManager(),
                PreloadSelectionFragment.class.getName());
    }

    /**
     * Shows the auto-reload amount dialog fragment.
     *
     * @param view the view that the user clicked.
     */
    private void showAutoReloadPicker(@NonNull final View view) {
        final PreloadSelectionFragment fragment = new PreloadSelectionFragment();
        fragment.configure(new Bundle(), mAmount,
                R.array.levelup_select_payment_preference_auto_reload_amounts,
                R.string.levelup_select_payment_preference_preload_auto_reload_label_format,
                R.string.levelup_select_payment_preference_preload_auto_reload_positive_button,
                mLoadedIndex, Target.AUTO_RELOAD);
        fragment.show(requireFragmentManager(),
                PreloadSelectionFragment.class.getName());
    }

    /**
     * Reloads the payment preferences.
     */
    public abstract void reloadPreferences();

    /**
     * dialog fragment to select and save preload settings.
     */
    public static final class PreloadSelectionFragment extends DialogFragment {
        /**
         * Bundle key for the raw amount set.
         */
        private static final String rawAmountsKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "rawAmounts");
        /**
         * Bundle key for the Merchant ID.
         */
        private static final String merchantIdKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "merchantId");
        /**
         * Bundle key for the value format resource ID.
         */
        private static final String valueFormatKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "valueFormat");
        /**
         * Bundle key for the positive button resource ID.
         */
        private static final String positiveKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "positive");
        /**
         * Bundle key for the current value.
         */
        private static final String currentKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "current");
        /**
         * bundle key for the action name.
         */
        private static final String actionNameKey =
                BundleKeys.getArgumentKey(PreloadSelectionFragment.class, "actionName");
        /**
         * The value format string resource ID.
         */
        private int mValueFormatResId;
        /**
         * The positive button resource ID.
         */
        private int mPositiveButtonResId;
        /**
         * The merchant ID.
         */
        private int mMerchantId;
        /**
         * The selectable monetary values.
         */
        private MonetaryValue[] mAmountOptions;
        /**
         * The "raw" amount values, mapped 1:1 with the amounts.
         */
        private int[] mAmountValues;
        /**
         * The currently-selected monetary value.
         */
        private MonetaryValue mCurrent;
        /**
         * The index in the list of the selected option.
         */
        private int mSelectedIndex;
        /**
         * The action that will be applied (meaning, the type of value that this selection is
         * configuring).
         */
        private Target mTarget;

        /**
         * Configures the fragment.
         *
         * @param configuration the bundle to store the configuration in
         * @param current the currently-selected amount
         * @param rawAmounts the raw amount values (these are the values that users can select).
         * @param valueFormatResId a format string used to generate the text. Needs to take one
         *        format parameter as a string.
         * @param positiveButtonResId the resource ID of the positive button text.
         * @param merchantId the merchant ID
         * @param target the target action
         */
        public void configure(@NonNull final Bundle configuration,
                @Nullable final MonetaryValue current,
                @ArrayRes final int rawAmounts, @StringRes final int valueFormatResId,
                @StringRes final int positiveButtonResId, final int merchantId,
                @NonNull final Target target) {
            // The same Bundle is stored as arguments before it is filled, so the puts below still
            // reach the fragment. This must run before the fragment is added, because setArguments
            // throws once the fragment's state is saved.
            super.setArguments(configuration);
            configuration.putInt(merchantIdKey, merchantId);
            configuration.putInt(rawAmountsKey, rawAmounts);
            configuration.putInt(valueFormatKey, valueFormatResId);
            configuration.putInt(positiveKey, positiveButtonResId);
            configuration.putParcelable(currentKey, current);
            // The target is stored by constant name and read back with Target.valueOf. Renaming a
            // constant breaks dialogs restored from saved arguments.
            configuration.putString(actionNameKey, target.name());
        }

        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final Bundle arguments = getArguments();
            // The array resource ID comes from the arguments, so the options are rebuilt from
            // resources each time the dialog is created, including after recreation.
            mAmountValues = getResources().getIntArray(arguments.getInt(rawAmountsKey));
            mMerchantId = arguments.getInt(merchantIdKey);
            mValueFormatResId = arguments.getInt(valueFormatKey);
            mPositiveButtonResId = arguments.getInt(positiveKey);
            mCurrent = arguments.getParcelable(currentKey);
            // valueOf throws if the stored name doesn't match a current Target constant.
            mTarget = Target.valueOf(arguments.getString(actionNameKey));

            /*
             * Populate the options.
             */
            mAmountOptions = new MonetaryValue[mAmountValues.length];
            // displayValues maps 1:1 by index to mAmountOptions and mAmountValues, so the list
            // position is also the index into the amounts.
            final String[] displayValues = new String[mAmountValues.length];

            for (int i = 0; i < mAmountValues.length; i++) {
                mAmountOptions[i] = new MonetaryValue(mAmountValues[i]);
                // The format string must take exactly one string argument, the formatted amount.
                displayValues[i] = getString(
                        mValueFormatResId,
                        mAmountOptions[i]
                                .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
            }

            final ListAdapter adapter =
                    new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_single_choice,
                            displayValues);

            Builder alertDialogBuilder = new Builder(requireActivity());

            alertDialogBuilder.setTitle(R.string.levelup_select_payment_preference_preload_auto_reload_selection_title);

            // Arrays.binarySearch needs the raw amount array sorted ascending. A current value not
            // in the array gives a negative index and keeps the existing selection. A match at
            // index 0 also keeps it, and that is 0 on a fresh dialog instance.
            if (null != mCurrent) {
                final int idx = Arrays.binarySearch(mAmountValues, (int) mCurrent.getAmount());
                if (idx > 0) {
                    mSelectedIndex = idx;
                }
            }

            // The list starts on mSelectedIndex. Picking an item only records the index, and
            // nothing is applied until the positive button is clicked.
            alertDialogBuilder.setSingleChoiceItems(adapter, mSelectedIndex,
                    this::onItemSelected);
            alertDialogBuilder.setPositiveButton(mPositiveButtonResId,
                    this::onPositiveClicked);
            alertDialogBuilder.setNegativeButton(R.string.levelup_select_payment_preference_preload_auto_reload_negative_button,
                    this::onCancelClicked);

            return alertDialogBuilder.create();
        }

        /**
         * Only the index is recorded here. The value is read from mAmountOptions in
         * onPositiveClicked.
         */
        private void onItemSelected(DialogInterface dialogInterface, int i) {
            if (i >= 0 && i <= mAmountOptions.length) {
                mSelectedIndex = i;
            }
        }

        private void onCancelClicked(DialogInterface dialogInterface, int i) {
            dismiss();
        }

        /**
         * Called from the dialog when the positive button is clicked.
         */
        private void onPositiveClicked(@NonNull final DialogInterface dialog, final int which) {
            final FragmentManager manager = requireActivity().getSupportFragmentManager();
            // The host is found by its class name as tag, not held as a reference. It must be
            // added under that tag or the field writes below throw NullPointerException.
            final SelectPaymentPreferenceAutoReloadFragment fragment =
                    (SelectPaymentPreferenceAutoReloadFragment) manager
                            .findFragmentByTag(SelectPaymentPreferenceAutoReloadFragment.class.getName());

            /*
             * Set the corresponding value. The amount will ultimately be passed to the worker
             * fragment to configure the preferences.
             */
            final MonetaryValue selected = mAmountOptions[mSelectedIndex];

            switch (mTarget) {
                case AUTO_RELOAD_THRESHOLD:
                    fragment.mThresholdAmount = selected;
                    fragment.mThresholdText.setText(selected
                            .getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext()));
                    // The label is set before this check. Choosing zero shows zero, while
                    // mThresholdAmount holds the first default threshold, so later saves always
                    // carry a non-zero threshold.
                    if (fragment.mThresholdAmount.getAmount() == 0) {
                        fragment.mThresholdAmount = new MonetaryValue(fragment.getResources()
                                .getIntArray(
                                        R.array.levelup_select_payment_preference_auto_reload_threshold_amounts)[0]);
                    }
                    break;
                case PRELOAD:
                    /*
                     * Backup the request parameters.
                     */
                    final int merchantId = mMerchantId;
                    final MonetaryValue amount = selected;
                    /*
                     * Check to see if we are already displaying a confirmation fragment. If so,
                     * do nothing.
                     */
                    final String tag = PreloadConfirmationFragment.class.getName();
                    final FragmentManager fm = requireFragmentManager();
                    // Repeated taps on the positive button must not stack confirmation dialogs, so
                    // a new one is shown only when none is present under this tag.
                    if (null == fm.findFragmentByTag(tag)) {
                        final PreloadConfirmationFragment confirmationFragment = new PreloadConfirmationFragment();
                        confirmationFragment.configure(new Bundle(), amount, merchantId);
                        confirmationFragment
                                .show(fm, tag);
                    }
                    break;
                case AUTO_RELOAD:
                    fragment.mAmount = selected;
                    // A zero amount turns auto-reload off and hides its options. The stored amount
                    // falls back to the first default, so switching it back on later sends a
                    // non-zero amount.
                    if (fragment.mAmount.getAmount() == 0) {
                        fragment.mAutoReloadSwitch.setChecked(false);
                        fragment.mAutoReloadContainer.setVisibility(View.GONE);
                        fragment.mAmount = new MonetaryValue(fragment.getResources()
                                .getIntArray(
                                        R.array.levelup_select_payment_preference_auto_reload_amounts)[0]);
                    } else {
                        // Checking the switch fires onAutoReloadToggled when it changes, which
                        // shows the options container.
                        fragment.mAutoReloadSwitch.setChecked(true);
                    }
                    fragment.mAmountText.setText(fragment.mAmount
                            .getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext()));
                    // All three targets end with a break, so a new Target constant needs its own
                    // case, or a selection for it applies nothing.
                    break;
            }
        }
    }

    /**
     * fragment to display a confirmation when preloading a card with a specific amount.
     */
    public static final class PreloadConfirmationFragment extends DialogFragment {

        /**
         * Argument bundle key for the amount.
         */
        private static final String amountKey =
                BundleKeys.getArgumentKey(PreloadConfirmationFragment.class, "amount");

        /**
         * Argument bundle key for the merchant ID.
         */
        private static final String merchantIdKey =
                BundleKeys.getArgumentKey(PreloadConfirmationFragment.class, "merchantId");
        /**
         * The merchant ID.
         */
        private int mMerchantId;
        /**
         * The value to add to the card.
         */
        private MonetaryValue mAmount;

        /**
         * Configures the fragment.
         *
         * @param configuration the bundle to store the configuration in
         * @param amount the amount to add to the card
         * @param merchantId the merchant ID to load the card for
         */
        public void configure(@NonNull final Bundle configuration,
                @NonNull final MonetaryValue amount, final int merchantId) {
            // Same ordering as PreloadSelectionFragment.configure: the Bundle is attached first
            // and filled afterwards, which works only because it is the same object.
            super.setArguments(configuration);
            configuration.putParcelable(amountKey, amount);
            configuration.putInt(merchantIdKey, merchantId);
        }

        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {

            final Bundle arguments = getArguments();
            mAmount = arguments.getParcelable(amountKey);
            mMerchantId = arguments.getInt(merchantIdKey);

            final Builder dialogBuilder = new Builder(requireActivity());

            dialogBuilder.setTitle(R.string.levelup_select_payment_preference_preload_confirmation);
            dialogBuilder
                    .setMessage(getString(
                            R.string.levelup_select_payment_preference_preload_confirmation_message_format,
                            mAmount.getFormattedCentStrippedAmountWithCurrencySymbol(requireContext())));
            dialogBuilder.setPositiveButton(R.string.levelup_select_payment_preference_preload_confirm,
                    this::onConfirmClicked);
            dialogBuilder
                    .setNegativeButton(R.string.levelup_select_payment_preference_preload_auto_reload_negative_button,
                            this::onCancelClicked);

            return dialogBuilder.create();
        }

        private void onConfirmClicked(DialogInterface dialogInterface, int i) {
            /*
             * Perform the request.
             */
            final GiftCardValueOrder request =
                    new GiftCardValueOrder(mMerchantId, "preload", true, mAmount);

            // The order is submitted through a worker fragment, so its result arrives in
            // PreloadCallback rather than in this dialog.
            LevelUpRequest preloadRequest =
                    new GiftCardValueOrderRequestBuilder(requireContext(), new RequestFactory())
                            .buildOrderRequest(request);

            LevelUpWorkerFragment.addFragment(requireFragmentManager(), preloadRequest,
                    new PreloadCallback());
        }

        private void onCancelClicked(DialogInterface dialogInterface, int i) {
            dismiss();
        }

    }

    /**
     * Callback for the preload request.
     */
    static final class PreloadCallback extends AbstractSubmitRequestCallback<Parcelable> {
        /**
         * createCreator rebuilds callbacks through the Parcel constructor, so every callback needs
         * a public constructor taking a Parcel.
         */
        public static final Creator<PreloadCallback> CREATOR = createCreator(PreloadCallback.class);

        private PreloadCallback() {
        }

        public PreloadCallback(final Parcel in) {
            super((byte) 0);
        }
    }

    /**
     * callback that reloads the preferences after the auto reload preference is saved.
     */
    static final class WorkerCallback extends
            AbstractSubmitRequestCallback<Parcelable> {
        public static final Creator<WorkerCallback> CREATOR = createCreator(WorkerCallback.class);

        private WorkerCallback() {
        }

        public WorkerCallback(final Parcel in) {
            super((byte) 0);
        }

        /**
         * Only success is handled here. The preferences are reloaded after the update request
         * completes.
         */
        @Override
        public void onSuccess(@NonNull final FragmentActivity content,
                @SuppressWarnings("unused") final Parcelable result, final boolean synced) {
            /*
             * Reload the preferences.
             */
            final Fragment fragment = content.getSupportFragmentManager()
                    .findFragmentByTag(
                            SelectPaymentPreferenceAutoReloadFragment.class
                                    .getName());
            ((SelectPaymentPreferenceAutoReloadFragment) fragment)
                    .reloadPreferences();
        }
    }

    /**
     * callback to refresh the preferences.
     */
    static final class AutoReloadRefreshCallback extends
            AbstractSilentRefreshCallback {
        public static final Creator<AutoReloadRefreshCallback> CREATOR = createCreator(
                AutoReloadRefreshCallback.class);

        private AutoReloadRefreshCallback() {
        }

        public AutoReloadRefreshCallback(final Parcel in) {
            super(in);
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity content,
                final Parcelable result, final boolean synced) {
            // This cast relies on processResponse always returning a PaymentOptionsSummary.
            final PaymentOptionsSummary preferences = (PaymentOptionsSummary) result;
            // A null result leaves the fragment's fields and UI unchanged.
            if (null != preferences) {
                final FragmentManager fm = content.getSupportFragmentManager();
                // The lookup assumes the host is still added under its class name tag. The refresh
                // result is applied to whichever instance holds that tag now.
                final SelectPaymentPreferenceAutoReloadFragment fragment =
                        (SelectPaymentPreferenceAutoReloadFragment) fm
                                .findFragmentByTag(SelectPaymentPreferenceAutoReloadFragment.class
                                        .getName());
                /*
                 * Update the fragment's UI with the new preferences.
                 */
                fragment.mAmount = preferences.getPreloadValueAmount();
                // Same rule as the AUTO_RELOAD picker: a zero server amount means auto-reload is
                // off, and the field keeps the first default so re-enabling starts from a usable
                // value.
                if (fragment.mAmount.getAmount() == 0) {
                    fragment.mAutoReloadSwitch.setChecked(false);
                    fragment.mAutoReloadContainer.setVisibility(View.GONE);
                    fragment.mAmount = new MonetaryValue(fragment.getResources()
                            .getIntArray(
                                    R.array.levelup_select_payment_preference_auto_reload_amounts)[0]);
                } else {
                    fragment.mAutoReloadSwitch.setChecked(true);
                }
                fragment.mAmountText.setText(fragment.mAmount
                        .getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext()));
                fragment.mThresholdAmount = preferences.getPreloadReloadThresholdAmount();
                fragment.mThresholdText.setText(fragment.mThresholdAmount
                        .getFormattedCentStrippedAmountWithCurrencySymbol(fragment.requireContext()));
                // The label shows the server's zero threshold, but the field falls back to the
                // first default threshold so a later save doesn't send zero while enabled.
                if (fragment.mThresholdAmount.getAmount() == 0) {
                    fragment.mThresholdAmount = new MonetaryValue(fragment.getResources()
                            .getIntArray(
                                    R.array.levelup_select_payment_preference_auto_reload_threshold_amounts)[0]);
                }
            }
        }

        @Override
        public Parcelable processResponse(@NonNull final Context context,
                @NonNull final NetworkResponse response) throws JSONException,
                LevelUpWorkerFragment.LevelUpResponseException {
            final PaymentOptionsSummary preferences;
            final String content = response.body;

            // A response without a body is reported as a LevelUpResponseException instead of
            // parsing. Malformed JSON propagates as JSONException.
            if (null != content) {
                final PaymentOptionsSummaryJsonFactory factory =
                        new PaymentOptionsSummaryJsonFactory();
                preferences = (PaymentOptionsSummary) factory.from(content);
            } else {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }
            return preferences;
        }
    }

    /**
     * The target value of a selection operation.
     */
    enum Target {
        /**
         * The auto-reload amount target.
         */
        AUTO_RELOAD,
        /**
         * The auto-reload threshold amount target.
         */
        AUTO_RELOAD_THRESHOLD,
        /**
         * The pre-load amount target.
         */
        PRELOAD
    }
}
