/*
 * Stateless mapper, shared through INSTANCE, that wraps a list of addresses in a Result.Loaded.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Wraps a list of addresses in a {@link EditAddressInteractor.Result.Loaded}.
 */
public final class ListToLoaded<T, R> implements Function<T, R> {
    public static final ListToLoaded INSTANCE = new ListToLoaded<>();

    @Override
    public final Object apply(Object it) {
        // Raw cast: any List passes with its elements unchecked, and any other input throws
        // ClassCastException.
        List it2 = (List) it;
        return new EditAddressInteractor.Result.Loaded(it2);
    }

    ListToLoaded() {}
}
