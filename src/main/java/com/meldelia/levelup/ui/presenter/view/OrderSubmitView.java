/*
 * Lists what OrderSubmitPresenter can ask of the submit screen: the loading and error states, a
 * network failure, and the completed order. isLoading lets the presenter read the loading state
 * back before it acts.
 */
package com.meldelia.levelup.ui.presenter.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;

/**
 * The screen that submits an order and waits for it to complete, as {@code OrderSubmitPresenter}
 * drives it.
 */
public interface OrderSubmitView {

    /**
     * @return whether the loading state is shown.
     */
    boolean isLoading();

    /** Show that the order is being submitted. */
    void showLoading();

    /** Hide what {@link #showLoading} showed. */
    void hideLoading();

    /**
     * @param errorMessage the error, or {@code null} for a generic one.
     */
    void showError(@Nullable String errorMessage);

    /** Hide the error. */
    void hideError();

    /** Show that the network failed. */
    void showNetworkError();

    /** Clear the completion view before an order is shown in it. */
    void resetCompletionView();

    /**
     * @param completedOrder the completed order.
     */
    void showCompletedOrder(@NonNull CompletedOrder completedOrder);

    /**
     * Both modify calls take a non-null status message.
     */
    void modifyOrderAhead(@NonNull String statusMessage);

    void modifyOrder(@NonNull String statusMessage);

    void onProcessingDismissed();
}
