/*
 * Final map step of updateCartWithTimestamp. It ignores the configuration returned after saving
 * the last-add time and emits Success with the exact items and timestamp that were written, not
 * values reread from storage.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import io.reactivex.functions.Function;

import java.util.List;

final class CartSuccessMapper<T, R> implements Function<T, R> {
    final List cart;
    final long lastUpdated;

    public final Object apply(Object o) {
        Intrinsics.checkParameterIsNotNull((OrderAheadConfiguration) o, "it");
        return new CartUseCase.CartResult.Success(cart, lastUpdated);
    }

    CartSuccessMapper(List cart, long lastUpdated) {
        this.cart = cart;
        this.lastUpdated = lastUpdated;
    }
}
