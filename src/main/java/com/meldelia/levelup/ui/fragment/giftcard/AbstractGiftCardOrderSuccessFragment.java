/*
 * Shows the amount and server id of a placed gift card order, and sends a tap on the support
 * button to the subclass's onContactSupport. Callers must first call setOrderArguments, because
 * onViewCreated reads the order from the arguments and formats its value amount with the currency
 * symbol into the success message.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;

/**
 * Shows a placed gift card order, with a way to contact support about it.
 */
public abstract class AbstractGiftCardOrderSuccessFragment extends Fragment {

    /**
     * The order and its id are stored under separate keys, so the id may be absent while the order
     * is present.
     */
    private static final String ARG_ORDER =
            BundleKeys.arg(AbstractGiftCardOrderSuccessFragment.class, "order");

    private static final String ARG_ORDER_ID =
            BundleKeys.arg(AbstractGiftCardOrderSuccessFragment.class, "orderId");

    /**
     * @param args the bundle to fill and set as this fragment's arguments.
     * @param order the placed order.
     * @param orderId the id the server gave the order, or {@code null}.
     */
    public final void setOrderArguments(@NonNull final Bundle args,
            @NonNull final GiftCardValueOrder order, @Nullable final String orderId) {
        // The order must be present, because onViewCreated calls getValueAmount on it without a
        // null check.
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_ORDER_ID, orderId);
        // This bundle becomes the arguments that onViewCreated reads back.
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_gift_card_order_success, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must hold the bundle from setOrderArguments; without it this line fails.
        final GiftCardValueOrder order = getArguments().getParcelable(ARG_ORDER);
        ((TextView) view.findViewById(R.id.levelup_gift_card_order_success_message)).setText(
                getString(R.string.levelup_gift_card_order_success_format,
                        order.getValueAmount().getFormattedAmountWithCurrencySymbol(
                                requireContext()),
                        getArguments().getString(ARG_ORDER_ID)));
        // The button only forwards the tap; any choice of how to reach support is left to the
        // subclass.
        view.findViewById(R.id.levelup_gift_card_order_success_support_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View button) {
                        onContactSupport();
                    }
                });
    }

    /**
     * Opens support for the order.
     */
    public abstract void onContactSupport();
}
