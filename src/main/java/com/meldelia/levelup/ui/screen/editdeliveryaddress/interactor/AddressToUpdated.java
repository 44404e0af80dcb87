/*
 * Stateless mapper, shared through INSTANCE, that wraps each UserAddress it receives in a
 * Result.Updated.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor;

import com.meldelia.levelup.core.model.UserAddress;

import io.reactivex.functions.Function;

/**
 * Wraps an address in a {@link EditAddressInteractor.Result.Updated}.
 */
public final class AddressToUpdated<T, R> implements Function<T, R> {
    public static final AddressToUpdated INSTANCE = new AddressToUpdated<>();

    @Override
    public final Object apply(Object it) {
        // Generics are ignored: any other input type throws ClassCastException here, while null
        // passes into Updated.
        UserAddress it2 = (UserAddress) it;
        return new EditAddressInteractor.Result.Updated(it2);
    }

    AddressToUpdated() {}
}
