package com.meldelia.levelup.ui.presenter.order;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.rx.LoggingSubscriber;
import com.meldelia.levelup.ui.presenter.BasePresenter;
import com.meldelia.levelup.ui.presenter.view.OrderAheadCompletedOrderView;

import rx.Subscriber;

/**
 * Displays the information of a completed order.
 */
public final class CompletedOrderPresenter extends BasePresenter<OrderAheadCompletedOrderView> {
    /**
     * View that requested a completed order.
     */
    @VisibleForTesting
    public OrderAheadCompletedOrderView view;

    /**
     * Completion request.
     */
    @VisibleForTesting
    @Nullable
    public Subscribable<Result<CompletedOrder>> completionCall;
    /**
     * Completed order data wrapper object.
     */
    @VisibleForTesting
    @Nullable
    public CompletedOrder completedOrder;
    /**
     * Repository for the API.
     */
    @NonNull
    private final OrderAheadRequests api;

    /**
     * @param api Repository for the API.
     */
    public CompletedOrderPresenter(@NonNull final OrderAheadRequests api) {
        this.api = api;
    }

    /**
     * Create an LoggingSubscriber for Completed Order Responses.
     *
     * @return created subscriber for the completed order.
     */
    @NonNull
    public final Subscriber<Result<CompletedOrder>> createCallback() {
        // A null response throws instead of reaching the view. A failed response shows its error
        // message and leaves completedOrder unchanged.
        return new LoggingSubscriber<Result<CompletedOrder>>() {
            @Override
            public void onNext(final Result<CompletedOrder> payment) {
                if (payment == null) {
                    throw new IllegalStateException(
                            "Error retrieving response from completed order request.");
                }

                if (payment.isSuccessful()) {
                    // Caching the data lets later showCompletedOrder calls display it without
                    // another request.
                    completedOrder = payment.getValue();
                    showCompletedOrder();
                } else {
                    // A failed response carries an error message instead of data.
                    view.showError(payment.response);
                }
            }
        };
    }

    /**
     * Display the completed order to the user with the current {@code view}. The {@code
     * completedOrder} must be requested from the API if it has not been retrieved or has not been
     * cached. If the order has been cached, update the view.
     */
    public final void showCompletedOrder() {
        // A cached order is shown directly. Only an empty cache starts a request, which calls back
        // into this method on success.
        if (completedOrder != null) {
            view.hideLoading();
            view.showOrder(completedOrder);
        } else {
            requestCompletedOrder();
        }
    }

    /**
     * Requests an existing completed order from the API. A {@code completionUrl} must have been
     * provided by the view.
     */
    private void requestCompletedOrder() {
        // Loading is shown before the URL is read. hideLoading is called only on the cached
        // branch, once a successful response has been stored.
        view.showLoading();

        final String completionUrl = view.getCompletionUrl();

        if (completionUrl == null) {
            throw new IllegalArgumentException(
                    "Completion URL cannot be null when requesting a completed order.");
        }

        // The call is kept in completionCall before subscribing.
        completionCall = api.fetchCompletedOrder(completionUrl);
        completionCall.subscribe(createCallback());
    }
}
