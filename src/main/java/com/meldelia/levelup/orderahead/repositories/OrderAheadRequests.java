/*
 * Creates order-ahead requests that all share the repository held here. Each public method builds
 * a new request object on every call, so callers get independent requests. fetchCartLocation wraps
 * a configuration refresh in a loader through a lambda.
 */
package com.meldelia.levelup.orderahead.repositories;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.presenter.CartItemsRequest;
import com.meldelia.levelup.orderahead.presenter.CompletedOrderRequest;
import com.meldelia.levelup.orderahead.presenter.CurrentUserLoader;
import com.meldelia.levelup.orderahead.presenter.OrderConfigRequest;
import com.meldelia.levelup.orderahead.presenter.OrderStatusPoller;
import com.meldelia.levelup.feature.orderahead.presenter.config.ConfigValues;
import com.meldelia.levelup.feature.orderahead.presenter.config.OrderAheadConfigLoader;

import rx.Observable;

import java.util.List;

/**
 * Creates the Order Ahead requests.
 */
public final class OrderAheadRequests {

    /**
     * Shared by every request this class creates.
     */
    public final OrderAheadRepository orderAheadRepository;
    public final CartRepository locationRepository;

    public OrderAheadRequests(
        final OrderAheadRepository orderAheadRepository,
        final CartRepository locationRepository) {
        this.orderAheadRepository = orderAheadRepository;
        this.locationRepository = locationRepository;
    }

    public final Subscribable<List<OrderAheadCartItem>> fetchCartItems() {
        return new CartItemsRequest(orderAheadRepository);
    }

    @Deprecated
    public final Subscribable<OrderAheadConfiguration> fetchOrderConfig() {
        return new OrderConfigRequest(orderAheadRepository);
    }

    public final Subscribable<Result<CompletedOrder>> fetchCompletedOrder(String id) {
        return new CompletedOrderRequest(orderAheadRepository, id);
    }

    /**
     * The lambda captures the values, and refreshConfiguration runs only when the loader invokes
     * it, not when this method is called.
     */
    public final Subscribable<OrderAheadConfiguration> fetchCartLocation(ConfigValues values) {
        return new OrderAheadConfigLoader(() -> loadCartLocation(values));
    }

    /**
     * Writes the given values into the configuration and returns the stream of the refreshed
     * configuration.
     */
    private Observable<OrderAheadConfiguration> loadCartLocation(ConfigValues values) {
        return orderAheadRepository
            .refreshConfiguration(values.toContentValues());
    }

    public final Subscribable<User> fetchUser() {
        return new CurrentUserLoader(orderAheadRepository);
    }

    public final Subscribable<Result<ViewableOrder>> fetchViewableOrder(Order order) {
        // Polls with the given order, whereas OrderStatusRequest builds its order from the
        // configuration and cart.
        return new OrderStatusPoller(orderAheadRepository, order);
    }
}
