/*
 * Wraps the repository's cart-items stream as a use case. createObservable hands back that stream
 * directly, with no scheduling, filtering or mapping added.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;

import java.util.List;

/**
 * Fetch cart items.
 */
public final class CartItemsRequest extends UseCase<List<OrderAheadCartItem>> {
    private final OrderAheadRepository orderAheadRepository;

    public CartItemsRequest(final OrderAheadRepository orderAheadRepository) {
        this.orderAheadRepository = orderAheadRepository;
    }

    @Override
    public final Observable<List<OrderAheadCartItem>> createObservable() {
        // Each call asks the repository anew, and emissions and errors pass through unchanged.
        return orderAheadRepository.getCartItems();
    }
}
