/*
 * Fetches completed orders from the repository for a fixed id given at construction, and returns
 * the repository's result stream unchanged. No polling, retry or saving happens here.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;

/**
 * Fetch a completed order.
 */
public final class CompletedOrderRequest extends UseCase<Result<CompletedOrder>> {
    private final OrderAheadRepository orderAheadRepository;
    private final String orderId;

    public CompletedOrderRequest(final OrderAheadRepository orderAheadRepository, final String orderId) {
        this.orderAheadRepository = orderAheadRepository;
        this.orderId = orderId;
    }

    @Override
    public final Observable<Result<CompletedOrder>> createObservable() {
        // The stored string is passed straight through, so a null or empty id is not checked here.
        return orderAheadRepository.fetchCompletedOrders(orderId);
    }
}
