/*
 * Runs a gift card order through an order form, a confirmation and a success fragment, all placed
 * in one content container. On first creation it refreshes the app constants through a worker
 * fragment and loads them with a loader. Once they load, it stores the app name and logo URL and
 * adds the order form; the merchant id is stored by a separate loader callback. These three fields
 * are saved and restored with instance state so later fragments can read them from the activity.
 * Order errors and payment ineligibility appear as dialog fragments found again by tag, so at most
 * one of each is shown.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.RequestUtils;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderConfirmationFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderSuccessFragment;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.ErrorMessageFormatter;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;

/**
 * Activity to allow the user to order a gift card.
 */
public class GiftCardOrderActivity extends BaseNavigationActivity {
    /**
     * Loader id for loading a {@link AppConstants}.
     */
    public static final int APP_CONSTANTS_LOADER_ID = IdGenerator.generateId();
    /**
     * App id associated with the order.
     */
    private long mAppId;
    /**
     * Logo image associated with the order.
     */
    private String mAppImageUrl;
    /**
     * App name associated with the order.
     */
    private String mAppName;
    /**
     * Instance state key for {@link #mAppId}.
     */
    private static final String STATE_APP_ID = GiftCardOrderActivity.class.getName() + ".appId";
    /**
     * Instance state key for {@link #mAppImageUrl}.
     */
    private static final String STATE_APP_IMAGE_URL = GiftCardOrderActivity.class.getName() + ".appImageUrl";
    /**
     * Instance state key for {@link #mAppName}.
     */
    private static final String STATE_APP_NAME = GiftCardOrderActivity.class.getName() + ".appName";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_gift_card_order);

        // Only a fresh start requests and loads the constants; on re-creation the fields come from
        // the bundle and no loader is initialised here.
        if (null == savedInstanceState) {
            final String apiKey = RequestUtils.getApiKey(this);
            final int accountId = (int)AccountUtil.getAccountId(this);
            final AppConstantsRequestFactory factory = new AppConstantsRequestFactory(this, new RequestFactory());
            final LevelUpRequest request = factory.create(apiKey, accountId);

            final AppConstantsRefreshCallback refreshCallback = new AppConstantsRefreshCallback(request,
                    AppConstantsRefreshCallback.class.getName());

            // Adds a worker fragment that sends the app constants request with the refresh
            // callback, allowing state loss.
            LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(), request, refreshCallback);

            getSupportLoaderManager().initLoader(APP_CONSTANTS_LOADER_ID, null, new AppConstantsCallbacks(this) {
                @Override
                public void onConstantsLoaded(final AppConstants constants) {
                    super.onConstantsLoaded(constants);

                    // A missing name falls back to the app_name string resource.
                    mAppName = (constants.getName() != null) ? constants.getName()
                            : GiftCardOrderActivity.this.getString(R.string.app_name);
                    mAppImageUrl = constants.getImageUrl();

                    final GiftCardOrderActivity activity = GiftCardOrderActivity.this;

                    // The tag check stops a repeated delivery from adding a second order form.
                    // commitAllowingStateLoss lets the transaction run even if the callback
                    // arrives after state was saved, where commit() would throw.
                    if (activity.getSupportFragmentManager().findFragmentByTag(AbstractGiftCardOrderFragment.class.getName()) == null) {
                        final GiftCardOrderFragmentImpl fragment = new GiftCardOrderFragmentImpl();
                        // mAppId is whatever onDisplayMerchantId has stored so far; it is still 0
                        // if that callback has not run.
                        fragment.setOrderArguments(new Bundle(), activity.mAppId,
                                activity.mAppName, activity.mAppImageUrl);
                        activity.getSupportFragmentManager().beginTransaction()
                                .add(R.id.levelup_activity_content, fragment, AbstractGiftCardOrderFragment
                                        .class.getName()).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onDisplayMerchantId(final int merchantId) {
                    // The int merchant id widens into the long field and later becomes the order's
                    // app id.
                    mAppId = merchantId;
                }
            });
        } else {
            mAppId = savedInstanceState.getLong(STATE_APP_ID);
            mAppImageUrl = savedInstanceState.getString(STATE_APP_IMAGE_URL);
            mAppName = savedInstanceState.getString(STATE_APP_NAME);
        }
    }

    /**
     * Persists the fields so the order and confirmation fragments can still read them after
     * re-creation.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_APP_ID, mAppId);
        outState.putString(STATE_APP_IMAGE_URL, mAppImageUrl);
        outState.putString(STATE_APP_NAME, mAppName);
    }

    /**
     * Fragment for capturing the user's gift card order.
     */
    public static final class GiftCardOrderFragmentImpl extends AbstractGiftCardOrderFragment {

        /**
         * Fragment tag for the dialog shown when the selected payment type isn't eligible.
         */
        private static final String NOT_PAYMENT_ELIGIBLE_TAG =
                NotPaymentEligibleDialogFragment.class.getName();

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            requireActivity().setTitle(R.string.levelup_title_gift_card_order);
        }

        /**
         * The tag lookup keeps at most one ineligibility dialog on screen.
         */
        @Override
        public void showNotPaymentEligible() {
            final FragmentManager manager = requireFragmentManager();

            if (null == manager.findFragmentByTag(NOT_PAYMENT_ELIGIBLE_TAG)) {
                new NotPaymentEligibleDialogFragment().show(manager, NOT_PAYMENT_ELIGIBLE_TAG);
            }
        }

        @Override
        public void dismissNotPaymentEligible() {
            // Does nothing when no dialog with this tag is present.
            final Fragment dialog = requireFragmentManager().findFragmentByTag(NOT_PAYMENT_ELIGIBLE_TAG);
            if (null != dialog) {
                ((DialogFragment)dialog).dismiss();
            }
        }

        @Override
        public void showOrderConfirmation(final MonetaryValue amount, final String countryCode,
                                             final String postalCode, final String addressOneLine) {
            // The order's app id and displayed name come from the host activity, so this fragment
            // must be attached to a GiftCardOrderActivity; any other host makes the cast throw.
            final GiftCardOrderActivity activity = (GiftCardOrderActivity)requireActivity();

            final GiftCardValueOrder order = new GiftCardValueOrder(null, activity.mAppId, null, postalCode,
                    countryCode, addressOneLine, amount);

            final GiftCardOrderConfirmationFragmentImpl fragment = new GiftCardOrderConfirmationFragmentImpl();

            fragment.setOrderArguments(new Bundle(), order, activity.mAppName);

            // Added to the back stack so Back returns from the confirmation to the order form.
            requireFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.levelup_activity_content, fragment,
                    AbstractGiftCardOrderConfirmationFragment.class
                    .getName()).commit();
        }
    }

    /**
     * Fragment to confirm a gift card order.
     */
    public static final class GiftCardOrderConfirmationFragmentImpl extends AbstractGiftCardOrderConfirmationFragment {

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            requireActivity().setTitle(R.string.levelup_title_gift_card_order_confirmation);
        }

        @Override
        public void showOrderSuccess(final GiftCardValueOrder order, final String orderId) {
            final GiftCardOrderSuccessFragmentImpl fragment = new GiftCardOrderSuccessFragmentImpl();
            fragment.setOrderArguments(new Bundle(), order, orderId);

            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack
            // entry, so Back from the success screen does not return to the confirmation. The
            // success fragment slides up on entry, and the outgoing fragment gets no animation.
            requireFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            requireFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.levelup_window_slide_up, 0)
                    .replace(R.id.levelup_activity_content, fragment, AbstractGiftCardOrderSuccessFragment.class
                            .getName()).commit();
        }

        @Override
        public void showOrderError(final NetworkResponse networkResponse) {
            // Popping returns to the order form before the error dialog is shown over it.
            requireFragmentManager().popBackStack();

            final String tag = GiftCardOrderErrorDialogFragment.class.getName();

            // Skips the dialog if one is already showing; the title and message are derived from
            // the network response.
            if (null == requireFragmentManager().findFragmentByTag(tag)) {
                final DialogFragment dialog = new GiftCardOrderErrorDialogFragment();

                final Bundle args = new Bundle();

                args.putCharSequence(GiftCardOrderErrorDialogFragment.TITLE_ARG,
                        ErrorMessageFormatter.getTitle(requireContext(), networkResponse));
                args.putCharSequence(GiftCardOrderErrorDialogFragment.MESSAGE_ARG,
                        ErrorMessageFormatter.getMessage(requireContext(), networkResponse));

                dialog.setArguments(args);
                dialog.show(requireFragmentManager(), tag);
            }
        }
    }

    /**
     * Dialog fragment for showing gift card order errors.
     */
    public static final class GiftCardOrderErrorDialogFragment extends DialogFragment {
        /**
         * Message argument.
         */
        private static final String MESSAGE_ARG = BundleKeys.buildArgumentKey(GiftCardOrderErrorDialogFragment.class,
                "message");
        /**
         * Title argument.
         */
        private static final String TITLE_ARG = BundleKeys.buildArgumentKey(GiftCardOrderErrorDialogFragment.class,
                "title");

        /**
         * Expects the title and message arguments set by showOrderError; a dialog shown without
         * arguments fails here on the null bundle.
         */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            final Bundle args = getArguments();

            builder.setTitle(args.getCharSequence(TITLE_ARG));
            builder.setMessage(args.getCharSequence(MESSAGE_ARG));
            // A null listener means the OK button only dismisses the dialog.
            builder.setPositiveButton(R.string.levelup_generic_ok, null);

            return builder.create();
        }
    }

    /**
     * Fragment for showing a successful gift card order.
     */
    public static final class GiftCardOrderSuccessFragmentImpl extends AbstractGiftCardOrderSuccessFragment {

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            requireActivity().setTitle(R.string.levelup_title_gift_card_order_success);
        }

        @Override
        public void onContactSupport() {
            // Opens the support screen on top; the success fragment stays in place.
            startActivity(IntentFactory.createActivityIntent(requireContext(), R.string.levelup_activity_support));
        }
    }

    /**
     * Dialog fragment to display a message when the selected payment type isn't eligible.
     */
    public static final class NotPaymentEligibleDialogFragment extends DialogFragment {

        /**
         * Cancelling the dialog, by Back or a touch outside, closes the whole order activity.
         */
        @Override
        public void onCancel(final DialogInterface dialog) {
            super.onCancel(dialog);
            requireActivity().finish();
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.levelup_gift_card_not_payment_eligible_dialog_title);
            builder.setMessage(R.string.levelup_gift_card_not_payment_eligible_dialog_message);
            // Pressing the button dismisses the dialog without cancelling it, so the activity
            // stays open while the payment type screen opens on top.
            builder.setPositiveButton(R.string.levelup_gift_card_not_payment_eligible_dialog_positive_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            startActivity(IntentFactory.createActivityIntent(requireContext(),
                                    R.string.levelup_activity_select_payment_type));
                        }
                    });
            return builder.create();
        }
    }
}
