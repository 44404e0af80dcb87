/*
 * Exposes the repository's order-ahead configuration stream as a use case. createObservable
 * returns that stream as is, and the class is marked deprecated.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;

/**
 * Fetch the order ahead config.
 */
@Deprecated
public final class OrderConfigRequest extends UseCase<OrderAheadConfiguration> {
    private final OrderAheadRepository orderAheadRepository;

    public OrderConfigRequest(final OrderAheadRepository orderAheadRepository) {
        this.orderAheadRepository = orderAheadRepository;
    }

    @Override
    public final Observable<OrderAheadConfiguration> createObservable() {
        // Calls the repository anew on each createObservable and adds no take or scheduler, so the
        // stream ends only when the repository's stream ends.
        return orderAheadRepository.getOrderAheadConfiguration();
    }
}
