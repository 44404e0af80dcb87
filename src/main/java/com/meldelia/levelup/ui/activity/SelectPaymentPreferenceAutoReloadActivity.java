package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.PaymentOptionsSummary;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.factory.json.PaymentOptionsSummaryJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PaymentOptionsRequestBuilder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.SelectPaymentPreferenceAutoReloadFragment;
import com.meldelia.levelup.ui.fragment.SelectPaymentPreferenceDetailsFragment;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.pager.SavedStatePagerAdapter;

import java.util.List;

import org.json.JSONException;

/**
 * Activity used for selecting the payment preference type.
 */
public class SelectPaymentPreferenceAutoReloadActivity extends BaseNavigationActivity {
    /**
     * {@link Intent} extra key that provides the selected payment preference type.
     */
    private static final String SELECTED_TYPE_EXTRA = BundleKeys.extraKey(
            SelectPaymentPreferenceAutoReloadActivity.class, "selectedPaymentPreferenceType");

    /**
     * Bundle key for a summary type state.
     */
    private static final String SUMMARY_STATE = BundleKeys.stateKey(
            SelectPaymentPreferenceAutoReloadActivity.class, "paymentOptionsSummary");

    /**
     * Bundle key for a payment preference state.
     */
    private static final String SELECTED_TYPE_STATE = BundleKeys.stateKey(
            SelectPaymentPreferenceAutoReloadActivity.class, "selectedPaymentPreferenceType");

    /**
     * The first button.
     */
    private Button mFirstButton;

    /**
     * The second button, if present.
     */
    private Button mSecondButton;

    /**
     * Payment sources summary.
     */
    PaymentOptionsSummary mSummary;

    /**
     * The currently selected payment type.
     */
    PaymentPreferenceType mSelectedType;

    /**
     * The {@link ViewPager} housing the options.
     */
    private ViewPager mViewPager;

    /**
     * Adapter for paging through the options.
     */
    final class PaymentPreferenceAdapter extends SavedStatePagerAdapter {
        /**
         * Read once from a resource flag when the adapter is built. When false, every option,
         * PRELOAD included, gets the details fragment.
         */
        private final boolean autoReloadEnabled;

        /**
         * Constructor for the adapter.
         *
         * @param fm The FragmentManager to associate with this.
         */
        /* package */ PaymentPreferenceAdapter(final FragmentManager fm) {
            super(fm);
            autoReloadEnabled = getResources().getBoolean(R.bool.levelup_enable_payment_preference_selection_auto_reload);
        }

        @Override
        public Fragment getItem(final int position) {
            // Page positions map one to one onto the options list, so page 0 is options[0], the
            // same option bound to the first button.
            final PaymentPreferenceType type = typeAt(position);

            if (usesAutoReloadScreen(type)) {
                // This fragment gets no arguments, unlike the details fragment below.
                return new SelectPaymentPreferenceAutoReloadImpl();
            } else {
                final SelectPaymentPreferenceDetailsFragmentImpl fragment = new SelectPaymentPreferenceDetailsFragmentImpl();
                fragment.putArguments(new Bundle(), mSummary, type);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // Assumes mSummary is set. The adapter is only created in populateOptions after a null
            // check.
            return mSummary.getOptions().size();
        }

        @Override
        public String getItemTag(final int position) {
            // Must pick the same fragment class as getItem for this position, so the tag names the
            // class that is actually created.
            final PaymentPreferenceType type = typeAt(position);
            if (usesAutoReloadScreen(type)) {
                return SelectPaymentPreferenceAutoReloadFragment.class.getName();
            } else {
                return SelectPaymentPreferenceDetailsFragment.class.getName();
            }
        }

        private boolean usesAutoReloadScreen(final PaymentPreferenceType type) {
            return autoReloadEnabled && type == PaymentPreferenceType.PRELOAD;
        }

        private PaymentPreferenceType typeAt(final int position) {
            return mSummary.getOptions().get(position);
        }
    }

    /**
     * Adds the selected preference type to an intent for launching this activity.
     *
     * @param intent {@link Intent} to add the preference type to.
     * @param selectedType currently selected preference type.
     *
     * @see #SELECTED_TYPE_EXTRA
     * @see PaymentPreferenceType
     * @see SelectPaymentPreferenceDetailsFragment
     */
    public static void putPaymentPreferenceType(final Intent intent, final PaymentPreferenceType selectedType) {
        // A null type adds no extra. onCreate then reads null, and the first bound option becomes
        // the selection.
        if (null != selectedType) {
            // Stored as the enum name so that parseType can turn it back with valueOf.
            intent.putExtra(SELECTED_TYPE_EXTRA, selectedType.name());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_select_payment_preference_auto_reload);

        setTitle(R.string.levelup_title_select_payment_preference_auto_reload);

        if (null == savedInstanceState) {
            // On first creation the selection comes from the launching intent and the summary is
            // fetched. populateOptions below sees a null summary and does nothing until the
            // callback stores the result.
            mSelectedType = parseType(getIntent().getStringExtra(SELECTED_TYPE_EXTRA));

            // Get the payment options summary of a user.
            final LevelUpRequest request =
                    new PaymentOptionsRequestBuilder(this, new RequestFactory()).buildGetRequest();

            LevelUpWorkerFragment.addFragment(getSupportFragmentManager(),
                    request, new PaymentOptionsSummaryWorkerCallback(request));

        } else {
            // On restore, the summary and selection come from saved state. If state was saved
            // before the fetch finished, the summary is null here and populateOptions does
            // nothing.
            mSelectedType = parseType(savedInstanceState
                    .getString(SELECTED_TYPE_STATE));

            mSummary = savedInstanceState
                    .getParcelable(SUMMARY_STATE);
        }

        mFirstButton = (Button) ViewFinder.findView(this, android.R.id.button1);
        mFirstButton.setOnClickListener(this::onFirstButtonClicked);
        mSecondButton = (Button) ViewFinder.findView(this, android.R.id.button2);
        mSecondButton.setOnClickListener(this::onSecondButtonClicked);

        mViewPager = (ViewPager) ViewFinder.findView(this,
                R.id.levelup_select_payment_preference_auto_reload_viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                    final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps mSelectedType and the button states in step with the given page position.
                mSelectedType = mSummary.getOptions().get(position);

                updateButtons();
            }
        });

        populateOptions();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SUMMARY_STATE, mSummary);

        // Left out when null, so the restored selection is also null.
        if (null != mSelectedType) {
            outState.putString(SELECTED_TYPE_STATE, mSelectedType
                    .name());
        }
    }

    /**
     * Called when the first button is clicked.
     *
     * @param view The view receiving the click.
     */
    private void onFirstButtonClicked(final View view) {
        // Position 0 matches the first button, which populateOptions binds to options[0].
        selectItem(0);
    }

    /**
     * Called when the second button is clicked.
     *
     * @param view The view receiving the click.
     */
    private void onSecondButtonClicked(final View view) {
        selectItem(1);
    }

    /**
     * Parse a stringified payment preference type.
     *
     * @param value The value to parse, valid values are null or what's returned by
     *        {@link PaymentPreferenceType#name()}.
     *
     * @return The parsed object.
     *
     * @see PaymentPreferenceType#name()
     */
    private static PaymentPreferenceType parseType(final String value) {
        if (null != value) {
            // Any string that is not a constant name makes valueOf throw IllegalArgumentException.
            return PaymentPreferenceType.valueOf(value);
        } else {
            return null;
        }
    }

    /**
     * Sets the displayed payment preference details.
     *
     * @param position The position of the payment preference to display.
     */
    private void selectItem(final int position) {
        // Until the summary arrives, button clicks change nothing.
        if (null != mSummary) {
            mSelectedType = mSummary.getOptions().get(position);

            mViewPager.setCurrentItem(position);
            updateButtons();
        }
    }

    /**
     * Updates a button's enabled state.
     *
     * @param button The button to update.
     */
    private void updateButtonEnabled(final Button button) {
        // The button showing the current selection is disabled and the other is enabled. Comparing
        // by identity holds because the tags are enum constants.
        button.setEnabled(button.getTag() != mSelectedType);
    }

    /**
     * Update a payment preference button with static information.
     *
     * @param type The type to provide details for.
     * @param button The button to update.
     */
    private void bindButton(final PaymentPreferenceType type,
            final Button button) {
        final int titleResourceId;

        switch (type) {
            case PRELOAD:
                titleResourceId = R.string.levelup_select_payment_preference_preload_option_text;
                break;
            case INSTANT_BILLING:
                titleResourceId = R.string.levelup_select_payment_preference_instant_billing_option_text;
                break;
            case MONTHLY_BILLING:
                titleResourceId = R.string.levelup_select_payment_preference_monthly_billing_option_text;
                break;
            default:
                // Unknown type: the button text is left unchanged.
                titleResourceId = 0;

                // Unused argument array.
                (new Object[1])[0] = type;
        }

        // updateButtonEnabled and populateOptions compare this tag against mSelectedType.
        button.setTag(type);

        // An unknown type keeps whatever text the layout gave the button.
        if (0 != titleResourceId) {
            button.setText(titleResourceId);
        }

        button.setVisibility(View.VISIBLE);

        // With no selection yet, the first option bound, options[0], becomes the selection.
        if (null == mSelectedType) {
            mSelectedType = type;
        }
    }

    /**
     * Updates both payment preference buttons to change their enabled/disabled state.
     */
    /* package */final void updateButtons() {
        updateButtonEnabled(mFirstButton);
        updateButtonEnabled(mSecondButton);
    }

    /**
     * Populates both payment preference buttons with static data and calls {@link #updateButtons()}
     * .
     */
    private void populateOptions() {
        if (null != mSummary) {
            // The adapter is set before the buttons are bound, so page i and button i refer to the
            // same option.
            mViewPager.setAdapter(new PaymentPreferenceAdapter(getSupportFragmentManager()));

            final List<PaymentPreferenceType> options = mSummary.getOptions();

            final int optionCount = options.size();

            if (optionCount > 0) {
                bindButton(options.get(0), mFirstButton);
            }

            // The second button is bound only when there are at least two options.
            if (optionCount > 1) {
                bindButton(options.get(1), mSecondButton);
            }

            // update the buttons
            updateButtons();

            // The pager starts on page 0. It moves to page 1 only when the selection is the second
            // option.
            if (mSecondButton.getTag() == mSelectedType) {
                mViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Details fragment that finishes the activity with {@link Activity#RESULT_OK} when done.
     */
    public static final class SelectPaymentPreferenceDetailsFragmentImpl extends SelectPaymentPreferenceDetailsFragment {
        @Override
        public void onSubmitSucceeded() {
            // The cast requires this activity as host. The fragment reports RESULT_OK and closes
            // it.
            final SelectPaymentPreferenceAutoReloadActivity activity = (SelectPaymentPreferenceAutoReloadActivity) requireActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Auto reload fragment that finishes the activity with {@link Activity#RESULT_OK} when done.
     */
    public static final class SelectPaymentPreferenceAutoReloadImpl extends SelectPaymentPreferenceAutoReloadFragment {
        @Override
        public void reloadPreferences() {
            // As with the details fragment, this requires this activity as host and finishes it
            // with RESULT_OK.
            final SelectPaymentPreferenceAutoReloadActivity activity = (SelectPaymentPreferenceAutoReloadActivity) requireActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Stores the fetched payment options summary in the activity and populates the options.
     *
     * @see #onCreate(Bundle)
     */
    static final class PaymentOptionsSummaryWorkerCallback extends AbstractRetryingRefreshCallback {
        /**
         * The {@link android.os.Parcelable.Creator} for this class.
         */
        public static final Parcelable.Creator<PaymentOptionsSummaryWorkerCallback> CREATOR = createCreator(PaymentOptionsSummaryWorkerCallback.class);

        /**
         * Constructor.
         *
         * @param request The original request used by this refresh operation.
         */
        private PaymentOptionsSummaryWorkerCallback(final LevelUpRequest request) {
            // The class name serves as this callback's tag.
            super(request, PaymentOptionsSummaryWorkerCallback.class.getName());
        }

        /**
         * {@link android.os.Parcelable} constructor.
         *
         * @param in object containing parcelled state.
         */
        @SuppressWarnings("unused")
        public PaymentOptionsSummaryWorkerCallback(final Parcel in) {
            // Re-creates the callback from parcelled state, matching CREATOR.
            super(in);
        }

        @Override
        public void onSuccess(final FragmentActivity fragment,
                final Parcelable result, final boolean isCached) {

            // The result is what processResponse returned, a PaymentOptionsSummary. The activity
            // argument must be this activity.
            final PaymentOptionsSummary summary = (PaymentOptionsSummary) result;
            final SelectPaymentPreferenceAutoReloadActivity activity = (SelectPaymentPreferenceAutoReloadActivity) fragment;
            activity.mSummary = summary;
            activity.populateOptions();
        }

        @Override
        public Parcelable processResponse(
                final Context context, final NetworkResponse response)
                throws JSONException,
                LevelUpWorkerFragment.LevelUpResponseException {

            // A missing body is reported as a response error rather than being passed to the JSON
            // factory.
            if (null == response.body) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            // A malformed body surfaces as a JSONException thrown by the factory.
            return new PaymentOptionsSummaryJsonFactory()
                    .from(response.body);
        }
    }
}
