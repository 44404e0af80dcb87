/*
 * Drives the screen shown after an order is submitted. loadConfiguration takes the first
 * configuration emitted. If that configuration has no completion URL, the presenter shows loading
 * and waits for an order status before it polls for the completed order; otherwise it polls right
 * away. A successful poll dispatches cleared values through fetchCartLocation and shows the
 * completed order. A network failure shows a network error and leaves state alone, while other
 * failures clear state and show a formatted message. The view field must be set before
 * loadConfiguration runs, because every callback reads it.
 */
package com.meldelia.levelup.ui.presenter.order;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderStatus;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.cards.OrderAheadConfigurationProvider;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.orderahead.presenter.CompletedOrderPollRequest;
import com.meldelia.levelup.orderahead.presenter.OrderStatusRequest;
import com.meldelia.levelup.feature.orderahead.presenter.config.DateValues;
import com.meldelia.levelup.feature.orderahead.presenter.config.StringValues;
import com.meldelia.levelup.ui.presenter.BasePresenter;
import com.meldelia.levelup.ui.presenter.view.OrderSubmitView;
import com.meldelia.levelup.ui.util.ErrorMessageFormatter;
import com.meldelia.levelup.rx.LoggingSubscriber;

import rx.Subscription;

/**
 * Presenter for {@link OrderSubmitView}. Waits for the order status when there is no order
 * completion URL, then polls for the completed order and shows it, or shows an error.
 */
public final class OrderSubmitPresenter extends BasePresenter<OrderSubmitView> {

    /**
     * Provides Order Ahead dependencies.
     */
    final OrderAheadRequests dependencies;

    /**
     * Subscription for the Order Ahead configuration.
     */
    public Subscription mSubscription;

    /**
     * Provides Order Ahead configuration.
     */
    private final OrderAheadConfigurationProvider mConfigurationRequest;

    /**
     * The entry point passed in on creation.
     */
    public final EntryPoint mNavigator;

    /**
     * Polls for the order to be completed.
     */
    public final Subscribable<Result<CompletedOrder>> completedOrderRequest;

    /**
     * Requests the order's status.
     */
    public final Subscribable<OrderStatus> orderStatusRequest;

    /**
     * The current view.
     */
    public OrderSubmitView view;

    /**
     * @param dependencies Order Ahead dependencies.
     * @param venueId the ID passed to the order status request.
     * @param navigator the entry point.
     */
    public OrderSubmitPresenter(final OrderAheadRequests dependencies,
                                final String venueId,
                                final EntryPoint navigator) {
        this.dependencies = dependencies;
        mNavigator = navigator;
        // The venue ID is used only by the status request, and all three requests share the same
        // order-ahead repository.
        orderStatusRequest = new OrderStatusRequest(this.dependencies.orderAheadRepository, venueId);
        completedOrderRequest = new CompletedOrderPollRequest(this.dependencies.orderAheadRepository);
        mConfigurationRequest =
                new OrderAheadConfigurationProvider(this.dependencies.orderAheadRepository);
    }

    public final void loadConfiguration() {
        // first() keeps only the first configuration, so later emissions never rerun this flow;
        // the subscription is stored in mSubscription so that it can be cancelled.
        mSubscription = mConfigurationRequest.getConfiguration().first().subscribe(configuration -> {
            onConfigurationLoaded(configuration);
        }, throwable -> {
            // Configuration failures skip resetState, unlike the order failures below, and show
            // the throwable's own message.
            this.view.showError(throwable.getMessage());
        });
    }

    private void onConfigurationLoaded(final OrderAheadConfiguration configuration) {
        // Only a null completion URL makes the presenter wait for an order status before polling.
        if (configuration.getOrderCompletionUrl() == null) {
            if (!this.view.isLoading()) {
                this.view.showLoading();
            }
            this.orderStatusRequest.subscribe(new LoggingSubscriber<OrderStatus>() {
                @Override
                public final void onNext(final OrderStatus orderStatus) {
                    // Any emitted status starts the poll; its value is never inspected here.
                    loadCompletedOrder();
                }

                @Override
                public final void onError(final Throwable throwable) {
                    // A status error clears state before the error is shown, just as the
                    // non-network poll failures do.
                    resetState();
                    OrderSubmitPresenter.this.view.showError(throwable.getMessage());
                }
            });
        } else {
            if (!this.view.isLoading()) {
                this.view.hideLoading();
            }
            loadCompletedOrder();
        }
    }

    public final void loadCompletedOrder() {
        this.completedOrderRequest.subscribe(new LoggingSubscriber<Result<CompletedOrder>>() {
            @Override
            public final void onNext(final Result<CompletedOrder> result) {
                if (result.isSuccess()) {
                    // A success dispatches both a cleared StringValues, through resetState, and a
                    // cleared DateValues on the next line, so neither value carries over from this
                    // order.
                    resetState();
                    OrderSubmitPresenter.this.dependencies.fetchCartLocation(
                            new DateValues(null)).subscribe(new LoggingSubscriber<>());
                    OrderSubmitPresenter.this.view.hideError();
                    final CompletedOrder completedOrder = result.getValue();
                    OrderSubmitPresenter.this.view.resetCompletionView();
                    OrderSubmitPresenter.this.view.showCompletedOrder(completedOrder);
                    return;
                }
                NetworkResponse response = result.response;
                // Only a network-status failure returns early without resetState, so the
                // dispatched values stay as they were.
                if (response.status == ResponseStatus.ERROR_NETWORK) {
                    OrderSubmitPresenter.this.view.showNetworkError();
                    return;
                }
                resetState();
                // The whole response is handed to the formatter, which builds the text passed to
                // showError.
                final String errorText = ErrorMessageFormatter.getMessage(result.response);
                resetState();
                OrderSubmitPresenter.this.view.showError(errorText);
            }

            @Override
            public final void onError(final Throwable throwable) {
                resetState();
                // A stream error passes null to showError, while every other error path passes a
                // message.
                OrderSubmitPresenter.this.view.showError(null);
            }
        });
    }

    /**
     * Dispatches a cleared {@link StringValues}.
     */
    void resetState() {
        // The empty LoggingSubscriber only starts the request; nothing it emits is used here.
        OrderSubmitPresenter.this.dependencies.fetchCartLocation(
                new StringValues(null)).subscribe(new LoggingSubscriber<>());
    }
}
