/*
 * Base for a screen that shows a gift card order's amount and target app, and places the order
 * when the user confirms. setOrderArguments stores the order and app name in the arguments, which
 * getOrder and onViewCreated read back. The button queues the order request on a
 * LevelUpWorkerFragment with a GiftCardOrderCallback. That callback holds no reference to the
 * fragment; it looks it up by its class-name tag and passes the outcome to the subclass through
 * showOrderSuccess or showOrderError.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.GiftCardValueOrderRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a gift card order for the user to confirm, and places it. The subclass shows the result.
 */
public abstract class AbstractGiftCardOrderConfirmationFragment extends Fragment {

    private static final String ARG_ORDER =
            BundleKeys.arg(AbstractGiftCardOrderConfirmationFragment.class, "order");

    private static final String ARG_APP_NAME =
            BundleKeys.arg(AbstractGiftCardOrderConfirmationFragment.class, "appName");

    /**
     * @param args the bundle to fill and set as this fragment's arguments.
     * @param order the order to confirm.
     * @param appName the name of the app the gift card is for.
     */
    public final void setOrderArguments(@NonNull final Bundle args,
            @NonNull final GiftCardValueOrder order, @Nullable final String appName) {
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_APP_NAME, appName);
        setArguments(args);
    }

    /**
     * Reads the order from the arguments on every call, so it is the one the screen was built
     * with, even after recreation; it is null if setOrderArguments was never called.
     */
    @NonNull
    private GiftCardValueOrder getOrder() {
        return getArguments().getParcelable(ARG_ORDER);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_gift_card_order_confirmation, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.levelup_gift_card_order_confirmation_summary)).setText(
                getString(R.string.levelup_gift_card_order_confirmation_format,
                        getOrder().getValueAmount()
                                .getFormattedAmountWithCurrencySymbol(requireContext()),
                        getArguments().getString(ARG_APP_NAME)));
        view.findViewById(R.id.levelup_gift_card_order_confirmation_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View button) {
                        // Each tap builds a request from the stored order and hands it to a worker
                        // fragment, which reports back to a fresh GiftCardOrderCallback.
                        final LevelUpRequest request = new GiftCardValueOrderRequestBuilder(
                                requireContext(), new RequestFactory())
                                .buildOrderRequest(getOrder());
                        LevelUpWorkerFragment.addFragment(requireFragmentManager(), request,
                                new GiftCardOrderCallback());
                    }
                });
    }

    /**
     * Shows the placed order.
     *
     * @param order the order.
     * @param orderId the id the server gave the order.
     */
    public abstract void showOrderSuccess(GiftCardValueOrder order, String orderId);

    /**
     * Shows why the order could not be placed.
     *
     * @param networkResponse the failed response.
     */
    public abstract void showOrderError(NetworkResponse networkResponse);

    /**
     * Hands the result of the order request to the confirmation fragment.
     */
    static final class GiftCardOrderCallback extends AbstractSubmitRequestCallback<Parcelable> {

        /**
         * Lets the framework rebuild the callback from a parcel; the callback has no fields of its
         * own, so the Parcel constructor reads none.
         */
        public static final Parcelable.Creator<GiftCardOrderCallback> CREATOR =
                createCreator(GiftCardOrderCallback.class);

        GiftCardOrderCallback() {
            super();
        }

        /**
         * @param in the parcel written by {@link #writeToParcel}; it holds nothing.
         */
        GiftCardOrderCallback(@NonNull final Parcel in) {
            super((byte) 0);
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity activity,
                @NonNull final NetworkResponse response, final Parcelable result,
                final boolean isCachedResponse) {
            final AbstractGiftCardOrderConfirmationFragment fragment = findFragment(activity);

            if (null != fragment) {
                // orderId stays null when the body is not JSON, lacks the gift_card_value_order
                // object, or that object has no id. The order is still reported as placed.
                String orderId = null;

                try {
                    // For a body like {"gift_card_value_order":{"id":"abc"}} this yields "abc"; a
                    // numeric id comes back in its string form.
                    orderId = new JSONObject(response.body)
                            .getJSONObject("gift_card_value_order").optString("id", null);
                } catch (final JSONException e) {
                    orderId = null;
                }

                // The order shown comes from the fragment's arguments, not from the response.
                fragment.showOrderSuccess(fragment.getOrder(), orderId);
            }
        }

        @Override
        public void onFailure(@NonNull final FragmentActivity activity,
                @NonNull final NetworkResponse response, final boolean willRetry) {
            // When the confirmation fragment is not found, the superclass's own onFailure handling
            // runs instead of the subclass's.
            final AbstractGiftCardOrderConfirmationFragment fragment = findFragment(activity);

            if (null != fragment) {
                fragment.showOrderError(response);
            } else {
                super.onFailure(activity, response, willRetry);
            }
        }

        @Nullable
        private static AbstractGiftCardOrderConfirmationFragment findFragment(
                @NonNull final FragmentActivity activity) {
            // Finds the fragment only if it was added with this base class's name as its tag,
            // whatever the subclass; otherwise both callbacks get null.
            return (AbstractGiftCardOrderConfirmationFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractGiftCardOrderConfirmationFragment.class.getName());
        }
    }
}
