/*
 * Shows the user's saved payment method as a header image and card text styled by issuer, plus a
 * list of label and value rows. onViewCreated binds the views, hides the content and starts a
 * loader. Each onLoadFinished stores the result in paymentMethod, clears the header text and the
 * row container, rebuilds the rows through addDetailItem and its helpers, and then reveals the
 * content. onResume queues a network refresh through LevelUpWorkerFragment, but everything drawn
 * comes from the loader callbacks. View fields are nulled in onDestroyView, so they are valid only
 * between onViewCreated and onDestroyView.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestBuilder;
import com.meldelia.levelup.core.storage.provider.PaymentMethodTable;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity;
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.PaymentMethodLoader;

/**
 * Display an existing {@link AbstractPaymentMethod}. This can be a
 * {@link CreditCardPaymentMethod}, {@link DebitCardPaymentMethod}, or null.
 */
public final class PaymentMethodDetailFragment extends AbstractContentFragment {

    /**
     * Loader for the {@link AbstractPaymentMethod} on this fragment.
     */
    private static final int paymentMethodLoaderId = IdGenerator.generateId();

    /**
     * The current {@link AbstractPaymentMethod}.
     */
    private AbstractPaymentMethod paymentMethod;

    /**
     * TextView for the last 4 digits of the {@link CreditCardPaymentMethod}'s
     * card number.
     */
    private TextView cardLast4Text;

    /**
     * TextView for the {@link CreditCardPaymentMethod}'s card type.
     */
    private TextView cardTypeText;

    /**
     * ImageView for icon indicating the {@link CreditCardPaymentMethod}'s card
     * type.
     */
    private ImageView headerImage;

    /**
     * Button for adding a new payment method.
     */
    private Button addPaymentTypeButton;

    /**
     * Button for updating the payment method preference.
     */
    private Button changePreferenceButton;

    /**
     * ViewGroup for the list of detail items.
     */
    private ViewGroup itemsContainer;

    /**
     * TextView indicating no payment method.
     */
    private TextView noneText;

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_payment_method_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content stays hidden until onLoadFinished calls setContentShown(true), so the unfilled
        // layout never shows before the first load.
        setContentShown(false);

        // Every view is looked up once here, and each later load reuses these references instead
        // of searching the tree again.
        cardLast4Text = (TextView) ViewFinder.findView(view, R2.id.levelup_payment_method_detail_card_last_4_text);
        cardTypeText = (TextView) ViewFinder.findView(view, R2.id.levelup_payment_method_detail_card_type_text);
        headerImage = (ImageView) ViewFinder.findView(view, R2.id.levelup_payment_method_detail_header_image);
        itemsContainer =
                (ViewGroup) ViewFinder.findView(view, R2.id.levelup_payment_method_detail_items);
        noneText = (TextView) ViewFinder.findView(view, R2.id.levelup_payment_method_detail_none_text);

        // The layout's two buttons are found by the platform IDs button1 and button2 rather than
        // by layout-specific IDs.
        addPaymentTypeButton = (Button) ViewFinder.findView(view, android.R.id.button1);
        addPaymentTypeButton.setOnClickListener(this::openPaymentTypeSelection);

        changePreferenceButton = (Button) ViewFinder.findView(view, android.R.id.button2);
        changePreferenceButton.setOnClickListener(this::openPreferenceSelection);

        // The loader starts only after every view field is bound, because onLoadFinished writes to
        // all of them. initLoader reuses an existing loader with this ID, so a recreated view gets
        // the last result again instead of a fresh load.
        getLoaderManager().initLoader(paymentMethodLoaderId, null,
                new PaymentMethodLoaderCallbacks());
    }

    /**
     * Open the add a new payment method screen.
     *
     * @param view Button that was clicked.
     */
    private void openPaymentTypeSelection(@SuppressWarnings("unused") final View view) {
        // IntentFactory resolves the target activity from a string resource, so no activity class
        // is named here.
        final Intent intent = IntentFactory.createIntent(requireContext(),
                R2.string.levelup_activity_select_payment_type);

        startActivity(intent);
    }

    /**
     * Open the update payment preference screen.
     *
     * @param view View that was clicked.
     */
    private void openPreferenceSelection(@SuppressWarnings("unused") final View view) {
        final PaymentPreferenceType currentPreferenceType;

        // paymentMethod is null before the first load finishes and whenever no method exists, and
        // in those cases null is passed on as the current preference.
        if (paymentMethod != null) {
            currentPreferenceType = paymentMethod.getPaymentPreferenceType();
        } else {
            currentPreferenceType = null;
        }

        final Intent intent;

        // A boolean resource picks the auto-reload variant of the preference screen. Each variant
        // has its own put method, so the extra is written by the class that matches the intent's
        // target.
        if (getResources()
                .getBoolean(R2.bool.levelup_enable_payment_preference_selection_auto_reload)) {
            intent = IntentFactory.createIntent(requireContext(),
                    R2.string.levelup_activity_select_payment_preference_auto_reload);
            SelectPaymentPreferenceAutoReloadActivity.putPaymentPreferenceType(intent, currentPreferenceType);
        } else {
            intent = IntentFactory.createIntent(requireContext(),
                    R2.string.levelup_activity_select_payment_preference);
            SelectPaymentPreferenceActivity.putPaymentPreferenceType(intent, currentPreferenceType);
        }

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new request is built each time the fragment resumes, so every return to this screen
        // queues another refresh.
        final PaymentMethodRequestBuilder requestBuilder =
                new PaymentMethodRequestBuilder(requireContext(),
                        new RequestFactory());

        final LevelUpRequest request = requestBuilder.buildRequest();

        // The worker fragment runs the request with PaymentMethodRefreshCallback and is given the
        // payment method table's content URI. This method draws nothing itself; the screen changes
        // only through the loader callbacks.
        LevelUpWorkerFragment.addFragment(
                requireFragmentManager(),
                    request,
                    new PaymentMethodRefreshCallback(request),
                    PaymentMethodTable.getContentUri(requireContext()),
                    null,
                    null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance can outlive its view, for example on the back stack, so these
        // references are dropped with the view. Any code that touches them after this point sees
        // null.
        cardLast4Text = null;
        cardTypeText = null;
        headerImage = null;
        itemsContainer = null;
        noneText = null;
        addPaymentTypeButton = null;
        changePreferenceButton = null;
    }

    /**
     * Add preference details to display.
     */
    private void addPreferenceDetails() {
        // Only the two preference types below add rows, and each row is added only when its value
        // is non-null; any other type adds nothing. Rows are appended after whatever
        // itemsContainer already holds, so the caller decides where they appear.
        if (paymentMethod != null) {
            switch (paymentMethod.getPaymentPreferenceType()) {
                case MONTHLY_BILLING: {
                    // For a billing day of 3, the format string receives 3 and
                    // OrdinalSuffixes.getSuffix(3) as its two arguments.
                    final Integer monthlyBillingDay = paymentMethod.getMonthlyBillingDay();

                    if (monthlyBillingDay != null) {
                        final View view = addDetailItem();
                        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                                .setText(R2.string.levelup_payment_method_label_monthly_billing_date);

                        ((TextView) ViewFinder.findView(view, android.R.id.text2))
                                .setText(
                                        getString(
                                                R2.string.levelup_payment_method_monthly_billing_date_format,
                                                monthlyBillingDay,
                                                OrdinalSuffixes.getSuffix(monthlyBillingDay.intValue())));
                    }

                    // The amount text comes from MonetaryValue's cent-stripped formatter with a
                    // currency symbol, so how cents and the symbol are shown is decided there, not
                    // in this fragment.
                    final MonetaryValue monthlyTransactionLimit =
                            paymentMethod.getMonthlyTransactionLimitAmount();

                    if (monthlyTransactionLimit != null) {
                        final View view = addDetailItem();
                        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                                .setText(R2.string.levelup_payment_method_label_monthly_transaction_limit);

                        ((TextView) ViewFinder.findView(view, android.R.id.text2))
                                .setText(
                                        monthlyTransactionLimit
                                                .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }
                    break;
                }
                case PRELOAD: {
                    // A preload method can add up to two rows: the preload amount first, then the
                    // reload threshold.
                    final MonetaryValue preloadValue =
                            paymentMethod.getPreloadValueAmount();

                    if (preloadValue != null) {
                        final View view = addDetailItem();
                        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                                .setText(R2.string.levelup_payment_method_label_preload_amount);

                        ((TextView) ViewFinder.findView(view, android.R.id.text2))
                                .setText(
                                        preloadValue
                                                .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }

                    final MonetaryValue preloadReloadThreshold =
                            paymentMethod.getPreloadReloadThresholdAmount();

                    if (preloadReloadThreshold != null) {
                        final View view = addDetailItem();
                        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                                .setText(R2.string.levelup_payment_method_label_preload_reload_threshold);

                        ((TextView) ViewFinder.findView(view, android.R.id.text2))
                                .setText(
                                        preloadReloadThreshold
                                                .getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()));
                    }
                    break;
                }
                default: {
                    // Do nothing
                    break;
                }
            }
        }
    }

    /**
     * Get the resource ID associated with a payment method issuer string.
     *
     * @param issuer Issuer to get the associated resource ID of.
     * @return The resource ID associated with the issuer. Defaults to
     * {@link R2.drawable#levelup_payment_method_none}.
     */
    @DrawableRes
    private static int getIssuerImageRes(@NonNull final String issuer) {
        // Matching is exact and case-sensitive on the issuer string, so any other spelling, such
        // as all lowercase, falls through to the none image.
        switch (issuer) {
            case "American Express": {
                return R2.drawable.levelup_payment_method_american_express;
            }
            case "Discover": {
                return R2.drawable.levelup_payment_method_discover;
            }
            case "MasterCard": {
                return R2.drawable.levelup_payment_method_mastercard;
            }
            case "Visa": {
                return R2.drawable.levelup_payment_method_visa;
            }
            default: {
                return R2.drawable.levelup_payment_method_none;
            }
        }
    }

    /**
     * Get the text color resource ID associated with a payment method issuer
     * string.
     *
     * @param issuer Issuer to get the associated color ID of.
     * @return The color ID associated with the issuer. Defaults to
     * {@link R2.color#levelup_payment_method_header_image_card_text_light}.
     */
    @ColorRes
    private static int getIssuerTextColorRes(@NonNull final String issuer) {
        // Discover is the only issuer given dark text. Every other value, whether a known issuer
        // or not, gets the light color.
        switch (issuer) {
            case "Discover": {
                return R2.color.levelup_payment_method_header_image_card_text_dark;
            }
            default: {
                return R2.color.levelup_payment_method_header_image_card_text_light;
            }
        }
    }

    /**
     * Add a detail item to the detail item container.
     *
     * @return Initialized detail item view.
     */
    @NonNull
    private View addDetailItem() {
        final LayoutInflater inflater = getLayoutInflater();

        // The container is passed as the parent so the item gets its layout params, but
        // attachToRoot is false so inflate returns the item itself, which callers need in order to
        // find text1 and text2. The item is then added explicitly.
        final View view = inflater.inflate(R2.layout.levelup_fragment_payment_method_detail_item,
                itemsContainer, false);

        itemsContainer.addView(view);

        return view;
    }

    /**
     * Add the payment method item.
     *
     * @return Description TextView.
     */
    @NonNull
    private TextView addPaymentMethodItem() {
        // Each call adds a new row and fills only its label. The caller must set the returned
        // text2.
        final View view = addDetailItem();
        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                .setText(R2.string.levelup_payment_method_label_payment_method);
        return (TextView) ViewFinder.findView(view, android.R.id.text2);
    }

    /**
     * Add the expiration date for the payment method.
     *
     * @param expirationMonth The payment method's expiration month.
     * @param expirationYear  The payment method's expiration year.
     */
    private void addExpirationDateItem(final int expirationMonth, final int expirationYear) {
        // The month is passed unchanged and the year is reduced to its last two digits as an int.
        // For 2007 the argument is 7, so whether a leading zero appears depends on the format
        // string.
        final View view = addDetailItem();
        ((TextView) ViewFinder.findView(view, android.R.id.text1))
                .setText(R2.string.levelup_payment_method_label_expiration_date);

        ((TextView) ViewFinder.findView(view, android.R.id.text2))
                .setText(getString(
                        R2.string.levelup_payment_method_expiration_date_format,
                        expirationMonth,
                        expirationYear % 100 // 1998 => 98
        ));
    }

    /**
     * Loader callbacks for the {@link PaymentMethodLoader}.
     */
    final class PaymentMethodLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<AbstractPaymentMethod> {

        /**
         * The private constructor means only the enclosing fragment creates these callbacks.
         */
        private PaymentMethodLoaderCallbacks() {
        }

        @NonNull
        @Override
        public Loader<AbstractPaymentMethod> onCreateLoader(final int id, @Nullable final Bundle args) {

            // The ID and args are ignored because this fragment runs a single loader.
            return new PaymentMethodLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<AbstractPaymentMethod> loader,
                final AbstractPaymentMethod data) {
            // The result is stored first, because addPreferenceDetails and later button clicks
            // read paymentMethod rather than the callback argument.
            paymentMethod = data;

            // Reset text/tag data:
            cardLast4Text.setText(null);
            cardLast4Text.setTag(null);
            cardTypeText.setText(null);
            cardTypeText.setTag(null);
            // noneText is hidden at the start of every load, and only the branch without a card
            // shows it again.
            noneText.setVisibility(View.GONE);

            // All rows are removed before rebuilding, so repeated deliveries to the same views do
            // not stack duplicate rows.
            itemsContainer.removeAllViews();

            // The credit and debit branches differ only in the card type string. Both add rows in
            // the same order: payment method, expiration date, then preference details.
            if (paymentMethod instanceof CreditCardPaymentMethod) {
                final CreditCardPaymentMethod creditCard = (CreditCardPaymentMethod) paymentMethod;
                final CreditCardPaymentMethod.Metadata metadata = creditCard.getMetadata();
                final String issuer = metadata.getIssuer();

                // The image resource ID is also stored as the view's tag, so the chosen drawable
                // can be read back from the view.
                final int imageRes = getIssuerImageRes(issuer);
                headerImage.setImageResource(imageRes);
                headerImage.setTag(Integer.valueOf(imageRes));

                // Both header text views get the issuer's color and have its resource ID tagged on
                // them. For example, a Discover card gets the dark color and a Visa card the light
                // one.
                final int textColorRes =
                        getIssuerTextColorRes(issuer);
                final int textColor =
                        ContextCompat.getColor(requireActivity(), textColorRes);

                cardTypeText.setTag(Integer.valueOf(textColorRes));
                cardTypeText.setTextColor(textColor);
                cardTypeText.setText(R2.string.levelup_payment_method_credit);

                cardLast4Text.setTag(Integer.valueOf(textColorRes));
                cardLast4Text.setTextColor(textColor);
                cardLast4Text.setText(getString(R2.string.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                addPaymentMethodItem()
                        .setText(creditCard.getDescription());

                addExpirationDateItem(metadata.getExpirationMonth(),
                        metadata.getExpirationYear());
                addPreferenceDetails();

            } else if (paymentMethod instanceof DebitCardPaymentMethod) {
                final DebitCardPaymentMethod debitCard = (DebitCardPaymentMethod) paymentMethod;
                final DebitCardPaymentMethod.Metadata metadata = debitCard.getMetadata();
                final String issuer = metadata.getIssuer();

                final int imageRes = getIssuerImageRes(issuer);
                headerImage.setImageResource(imageRes);
                headerImage.setTag(Integer.valueOf(imageRes));

                final int textColorRes =
                        getIssuerTextColorRes(issuer);

                final int textColor =
                        ContextCompat.getColor(requireActivity(), textColorRes);

                cardTypeText.setTag(Integer.valueOf(textColorRes));
                cardTypeText.setTextColor(textColor);
                // This label is the only difference from the credit branch.
                cardTypeText.setText(R2.string.levelup_payment_method_debit);

                cardLast4Text.setTag(Integer.valueOf(textColorRes));
                cardLast4Text.setTextColor(textColor);
                cardLast4Text.setText(getString(R2.string.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                addPaymentMethodItem()
                        .setText(debitCard.getDescription());

                addExpirationDateItem(metadata.getExpirationMonth(),
                        metadata.getExpirationYear());
                addPreferenceDetails();

            } else {
                // This branch is reached when data is null or is a payment method of neither card
                // type. The header shows the none image and noneText becomes visible.
                final int imageRes = R2.drawable.levelup_payment_method_none;

                headerImage.setImageResource(imageRes);
                headerImage.setTag(Integer.valueOf(imageRes));

                noneText.setVisibility(View.VISIBLE);

                addPaymentMethodItem()
                        .setText(R2.string.levelup_payment_method_none);

                // With a null payment method this adds nothing. It can add rows only for a
                // non-null method of some other type.
                addPreferenceDetails();

                // The summary row uses its own layout and the android.R.id.summary view, and is
                // added last so it sits below every other row.
                final int summaryRes = R2.string.levelup_payment_method_summary_none;
                final View summaryView = getLayoutInflater().inflate(
                        R2.layout.levelup_fragment_payment_method_detail_summary_item,
                        itemsContainer, false);
                itemsContainer.addView(summaryView);
                ((TextView) ViewFinder.findView(summaryView, android.R.id.summary)).setText(summaryRes);
            }

            // The change-preference button is shown only when a payment method exists and the
            // preference-selection resource is true. The add button's visibility is never changed
            // here.
            if (paymentMethod != null) {
                changePreferenceButton.setVisibility(getResources().getBoolean(
                        R2.bool.levelup_enable_payment_preference_selection)
                        ? View.VISIBLE
                        : View.GONE);
            } else {
                changePreferenceButton.setVisibility(View.GONE);
            }

            // Content is revealed only after every view is filled, which pairs with the hidden
            // state set in onViewCreated.
            setContentShown(true);
        }

        /**
         * On reset, paymentMethod and the views keep the last result as drawn.
         */
        @Override
        public void onLoaderReset(@SuppressWarnings("unused") @NonNull final Loader<AbstractPaymentMethod> loader) {
            // Do nothing
        }
    }
}
