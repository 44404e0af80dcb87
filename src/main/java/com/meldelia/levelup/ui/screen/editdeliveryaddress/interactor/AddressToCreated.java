/*
 * Stateless mapper, shared through INSTANCE, that wraps each UserAddress it receives in a
 * Result.Created.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor;

import com.meldelia.levelup.core.model.UserAddress;

import io.reactivex.functions.Function;

/**
 * Wraps an address in a {@link EditAddressInteractor.Result.Created}.
 */
public final class AddressToCreated<T, R> implements Function<T, R> {
    public static final AddressToCreated INSTANCE = new AddressToCreated<>();

    @Override
    public final Object apply(Object it) {
        // Generics are ignored: any other input type throws ClassCastException here, while null
        // passes into Created.
        UserAddress it2 = (UserAddress) it;
        return new EditAddressInteractor.Result.Created(it2);
    }

    AddressToCreated() {}
}
