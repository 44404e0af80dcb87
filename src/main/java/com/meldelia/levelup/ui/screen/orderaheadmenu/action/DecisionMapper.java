/*
 * Last step of the action pipeline. It turns the Decision from CartActionDecider into the
 * observable of results for the action it was built with, using the CartUseCase reached through
 * ActionFlatMap's transformer.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class DecisionMapper<T, R> implements Function {
    final ActionFlatMap actionFlatMap;
    final CartUseCase.Action action;

    public final Object apply(Object o) {
        Decision decision = (Decision) o;
        Intrinsics.checkParameterIsNotNull(decision, "decision");


        if (decision instanceof Decision.Accept) {
            // Accept runs processAction and passes shouldClearCart as force, so the stored cart is
            // emptied before the action when the action was forced.
            return CartUseCase.processAction(actionFlatMap.actionTransformer.cartUseCase, action, ((Decision.Accept) decision).shouldClearCart);
        }
        if (!(decision instanceof Decision.Reject)) {
            throw new NoWhenBranchMatchedException();
        }

        // Reject makes no writes and emits a single CartError that carries the reason, leaving the
        // stored cart unchanged.
        Observable observable = Observable.just(new CartUseCase.CartResult.CartError(((Decision.Reject) decision).reason));
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(Result.CartError(decision.reason))");
        return observable;
    }

    DecisionMapper(ActionFlatMap actionFlatMap, CartUseCase.Action action) {
        this.actionFlatMap = actionFlatMap;
        this.action = action;
    }
}
