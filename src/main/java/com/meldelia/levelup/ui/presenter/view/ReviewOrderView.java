package com.meldelia.levelup.ui.presenter.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.NetworkResponse;

import java.util.List;

/**
 * The review order screen, as {@code ReviewOrderPresenter} drives it.
 */
public interface ReviewOrderView {

    /**
     * @param titleId the title.
     */
    void setTitle(@StringRes int titleId);

    /** Show the content. */
    void showContent();

    /** Show that the order is loading. */
    void showLoading();

    /** Hide what {@link #showLoading} showed. */
    void hideLoading();

    /**
     * @param items the items of the cart.
     */
    void showCartItems(@NonNull List<OrderAheadCartItem> items);

    /**
     * @param cartItem the cart item to edit.
     */
    void openCartItem(@NonNull OrderAheadCartItem cartItem);

    /** @return whether the phone field is shown. */
    boolean isPhoneVisible();

    /** @return whether a phone number is required. */
    boolean isPhoneRequired();

    /** Mark the phone field as wrong. */
    void highlightPhoneError();

    /** Show that the phone number is not valid. */
    void showPhoneError();

    /** @return whether a payment method is required. */
    boolean isPaymentRequired();

    /** Open the screen that adds a credit card. */
    void openAddCreditCard();

    /** Ask the user to add a credit card. */
    void showAddCreditCardPrompt();

    /** Show that the order is being submitted. */
    void showSubmitProgress();

    /**
     * @param phone the phone number of the order.
     */
    void submitOrder(@Nullable String phone);

    /**
     * @param enabled whether the location accepts tips.
     */
    void setTipEnabled(boolean enabled);

    /** Show that the cart is no longer valid. */
    void showCartInvalid();

    /** Go back to the cart. */
    void returnToCart();

    /** Reload the cart. */
    void refreshCart();

    /**
     * @param response the failed response of the server.
     */
    void showServerError(@NonNull NetworkResponse response);

    /**
     * @param response the failed response.
     */
    void showError(@NonNull NetworkResponse response);

    /**
     * @param order the order to review.
     * @param configuration the configuration of the order.
     */
    void showOrderSummary(@NonNull ViewableOrder order,
            @NonNull OrderAheadConfiguration configuration);

    /**
     * @param total the total of the order.
     */
    void showTotal(@NonNull MonetaryValue total);

    /**
     * @param specialInstructions the special instructions so far.
     * @param characterLimit the most characters the instructions may have.
     */
    void showSpecialInstructions(@Nullable String specialInstructions, int characterLimit);
}
