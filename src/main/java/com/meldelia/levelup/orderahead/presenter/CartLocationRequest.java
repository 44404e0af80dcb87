/*
 * Looks up the location of the cart. It reads the order-ahead configuration, takes its cart
 * location id, and loads that location from the cart repository, turning a missing id into an
 * error.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;

/**
 * Fetch cart location.
 */
public final class CartLocationRequest extends UseCase<Location> {

    private final OrderAheadRepository orderAheadRepository;
    /**
     * Despite its name, this holds the cart repository passed in as locationLocalRepository, and
     * it resolves locations by id.
     */
    private final CartRepository locationRepository;

    public CartLocationRequest(
        final OrderAheadRepository orderAheadRepository,
        final CartRepository locationLocalRepository) {
        this.orderAheadRepository = orderAheadRepository;
        this.locationRepository = locationLocalRepository;
    }

    @Override
    public final Observable<Location> createObservable() {
        // The lookup runs once per configuration emission, so a changed cart location id loads the
        // new location.
        return orderAheadRepository.getOrderAheadConfiguration()
            .map(OrderAheadConfiguration::getCartLocationId)
            .flatMap(cartLocationId -> resolveCartLocation(cartLocationId));
    }

    private Observable<Location> resolveCartLocation(Long cartLocationId) {
        Observable<Location> result = null;

        // The id is unboxed only after the null check, since unboxing null would throw.
        if (cartLocationId != null) {
            long id = cartLocationId;
            result = locationRepository.getLocation(id);
        }

        // A missing id or a missing location both end in an error.
        if (result == null) {
            // The message names a null id even when the id was set and the repository returned
            // null.
            result = Observable.error(
                new Error(
                    "Could not retrieve cart location from database because order ahead "
                    + "configuration cartLocationId was null"));
        }

        return result;
    }
}
