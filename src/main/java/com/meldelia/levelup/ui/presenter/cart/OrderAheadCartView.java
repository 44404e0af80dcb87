package com.meldelia.levelup.ui.presenter.cart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

/** Cart view interface. */
public interface OrderAheadCartView {

    /**
     * Shows the checkout button.
     */
    void showCheckout();

    /**
     * Displays an error to the user with the specified {@code message}.
     *
     * @param message Display a generic error with the specified {@code message}.
     */
    void showError(@Nullable String message);

    /**
     * Displays the view for an empty cart interaction.
     */
    void showEmpty();

    /**
     * Shows the option to retry the cart request.
     */
    void showRetry();

    /**
     * Shows the loading view.
     */
    void showLoading();

    /**
     * Shows the cart items included in a {@link OrderAheadCartItem}.
     *
     * @param cartItem cart items to display.
     */
    void showCartItem(@NonNull OrderAheadCartItem cartItem);
}
