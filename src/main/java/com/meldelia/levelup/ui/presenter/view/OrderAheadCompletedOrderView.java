/*
 * Lists what CompletedOrderPresenter can ask of the completed-order screen. It can show or hide a
 * loading state, show the order or a failed network response, act on a phone number or a pair of
 * coordinates, and read the order's URL, which may be null.
 */
package com.meldelia.levelup.ui.presenter.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.net.NetworkResponse;

/**
 * The screen of a completed order, as {@code CompletedOrderPresenter} drives it.
 */
public interface OrderAheadCompletedOrderView {

    /** Show that the order is loading. */
    void showLoading();

    /** Hide what {@link #showLoading} showed. */
    void hideLoading();

    /**
     * @param order the completed order.
     */
    void showOrder(@NonNull CompletedOrder order);

    /**
     * @param errorMessage the error, or {@code null} for a generic one.
     */
    void showError(@NonNull NetworkResponse response);

    void dialPhoneNumber(@NonNull String phone);

    /**
     * Latitude comes before longitude.
     */
    void showDirections(double latitude, double longitude);

    /**
     * @return the URL of the completed order.
     */
    @Nullable
    String getCompletionUrl();
}
