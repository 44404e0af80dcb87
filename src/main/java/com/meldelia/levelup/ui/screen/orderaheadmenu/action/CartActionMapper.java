/*
 * Second step of handleAction. For each cart list from getCartItems, it reads the stored
 * configuration once and maps it through CartActionDecider, yielding one Decision for the captured
 * action.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import java.util.List;

final class CartActionMapper<T, R> implements Function {
    final CartUseCase cartUseCase;
    final CartUseCase.Action action;

    public final Object apply(Object o) {
        List list = (List) o;
        Intrinsics.checkParameterIsNotNull(list, "cart");
        return CartUseCase.getConfiguration(cartUseCase).map((Function) new CartActionDecider(this, list));
    }

    CartActionMapper(CartUseCase cartUseCase, CartUseCase.Action action) {
        this.cartUseCase = cartUseCase;
        this.action = action;
    }
}
