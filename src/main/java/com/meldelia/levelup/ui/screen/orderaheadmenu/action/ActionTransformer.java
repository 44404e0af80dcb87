/*
 * Turns a stream of cart actions into cart results, switching to a new inner stream that
 * ActionFlatMap builds from this transformer for each action.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

final class ActionTransformer<Upstream, Downstream> implements ObservableTransformer<CartUseCase.Action, CartUseCase.CartResult> {
    final CartUseCase cartUseCase;

    public ObservableSource apply(Observable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // switchMap disposes the previous action's inner stream when a new action arrives, so only
        // results for the latest action are emitted.
        return (ObservableSource) it.switchMap((Function) new ActionFlatMap(this));
    }

    ActionTransformer(CartUseCase cartUseCase) {
        this.cartUseCase = cartUseCase;
    }
}
