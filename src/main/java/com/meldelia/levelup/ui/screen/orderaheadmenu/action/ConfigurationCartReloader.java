/*
 * Used after a pickup configuration is saved. It discards the configuration it receives and
 * switches to reloadCart, so the result reflects the items and last-add time as stored after the
 * save.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import io.reactivex.functions.Function;

final class ConfigurationCartReloader<T, R> implements Function {
    final CartUseCase cartUseCase;

    public final Object apply(Object o) {
        Intrinsics.checkParameterIsNotNull((OrderAheadConfiguration) o, "it");
        return CartUseCase.reloadCart(cartUseCase);
    }

    ConfigurationCartReloader(CartUseCase cartUseCase) {
        this.cartUseCase = cartUseCase;
    }
}
