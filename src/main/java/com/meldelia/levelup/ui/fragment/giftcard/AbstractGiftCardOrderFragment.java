/*
 * Gives its subclass a gift card order: the amount comes from the form as a whole number of
 * hundredths, and the billing fields come as trimmed text. The order is handed on only when that
 * amount is above zero. Callers first fill the arguments with setOrderArguments, because
 * onViewCreated reads the app name from them. Once the activity exists, a payment-eligibility
 * loader runs, and its result calls showNotPaymentEligible or dismissNotPaymentEligible. The next
 * button calls onNextClicked, which either marks the amount field with an error or calls
 * showOrderConfirmation.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.callback.PaymentEligibilityCallbacks;
import com.meldelia.levelup.ui.util.IdGenerator;

import java.math.BigDecimal;

/**
 * The gift card order form: the amount and the billing address. The subclass shows the
 * confirmation, and is told whether the user's payment method can pay for the order.
 */
public abstract class AbstractGiftCardOrderFragment extends Fragment {

    /**
     * Each key comes from BundleKeys with this class and a short name, so it differs from keys
     * built for other classes.
     */
    private static final String ARG_APP_ID =
            BundleKeys.arg(AbstractGiftCardOrderFragment.class, "appId");

    private static final String ARG_APP_NAME =
            BundleKeys.arg(AbstractGiftCardOrderFragment.class, "appName");

    private static final String ARG_APP_IMAGE_URL =
            BundleKeys.arg(AbstractGiftCardOrderFragment.class, "appImageUrl");

    /**
     * The ID is set once for the class, so every instance asks the loader manager for the same
     * loader.
     */
    private static final int PAYMENT_ELIGIBILITY_LOADER_ID = IdGenerator.generateId();

    /**
     * @param args the bundle to fill and set as this fragment's arguments.
     * @param appId the app the gift card is for.
     * @param appName the app's name.
     * @param appImageUrl the app's image URL, or {@code null}.
     */
    public final void setOrderArguments(@NonNull final Bundle args, final long appId,
            @Nullable final String appName, @Nullable final String appImageUrl) {
        args.putLong(ARG_APP_ID, appId);
        args.putString(ARG_APP_NAME, appName);
        args.putString(ARG_APP_IMAGE_URL, appImageUrl);
        // The bundle passed in becomes the arguments; onViewCreated reads the app name back from
        // it.
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_gift_card_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.levelup_gift_card_order_app_name))
                .setText(getArguments().getString(ARG_APP_NAME));
        // The listener passes the fragment's root view, not the clicked button, because
        // onNextClicked looks up every form field under that root.
        view.findViewById(R.id.levelup_gift_card_order_next_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View button) {
                        onNextClicked(view);
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already has this ID, so the eligibility check is not
        // started a second time when the activity is created again.
        getLoaderManager().initLoader(PAYMENT_ELIGIBILITY_LOADER_ID, null,
                new PaymentEligibilityCallbacks(requireContext()) {
                    @Override
                    protected boolean shouldLoad() {
                        // The callbacks load only while this fragment is attached to its activity.
                        return isAdded();
                    }

                    @Override
                    protected void onEligible() {
                        dismissNotPaymentEligible();
                    }

                    @Override
                    protected void onIneligible() {
                        showNotPaymentEligible();
                    }
                });
    }

    /**
     * Reads the form; an amount that is not a positive number of dollars is marked as an error.
     */
    private void onNextClicked(@NonNull final View view) {
        final EditText amountView = view.findViewById(R.id.levelup_gift_card_order_amount);
        final String amountText = amountView.getText().toString().trim();
        // Zero stands for a blank or unreadable entry, so both fall through to the error below.
        long amount = 0;

        if (!TextUtils.isEmpty(amountText)) {
            try {
                // Moving the point two places turns dollars into hundredths, and longValue drops
                // any further digits; for example "12.345" gives 1234 and "0.004" gives 0.
                amount = new BigDecimal(amountText).movePointRight(2).longValue();
            } catch (final NumberFormatException e) {
                // Text that is not a number, such as "abc", is treated like a blank entry.
                amount = 0;
            }
        }

        // This rejects blank, unreadable, zero and negative amounts alike; for example "-5" gives
        // -500 and is marked.
        if (amount <= 0) {
            amountView.setError(getString(R.string.levelup_gift_card_order_amount_error));
            return;
        }

        // Only the amount is checked; the country, postal code and address are passed on trimmed,
        // and a blank field becomes an empty string.
        showOrderConfirmation(new MonetaryValue(amount),
                getText(view, R.id.levelup_gift_card_order_country_code),
                getText(view, R.id.levelup_gift_card_order_postal_code),
                getText(view, R.id.levelup_gift_card_order_address));
    }

    @NonNull
    private static String getText(@NonNull final View view, final int id) {
        // The id must name an EditText in the order layout, or the cast throws.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    /**
     * Shows that the user's payment method cannot pay for a gift card.
     */
    public abstract void showNotPaymentEligible();

    /**
     * Hides what {@link #showNotPaymentEligible()} shows, once the user can pay.
     */
    public abstract void dismissNotPaymentEligible();

    /**
     * Shows the order for the user to confirm.
     *
     * @param amount the gift card's value.
     * @param countryCode the billing country.
     * @param postalCode the billing postal code.
     * @param addressOneLine the billing address.
     */
    public abstract void showOrderConfirmation(MonetaryValue amount, String countryCode,
            String postalCode, String addressOneLine);
}
