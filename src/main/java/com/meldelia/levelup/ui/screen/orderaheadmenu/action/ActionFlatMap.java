/*
 * Turns each incoming cart action into an observable of results. It asks CartUseCase.handleAction
 * for a Decision on the action, then flat-maps that Decision through a DecisionMapper that keeps
 * the same action.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

final class ActionFlatMap<T, R> implements Function {
    final ActionTransformer actionTransformer;

    public final Object apply(Object o) {
        CartUseCase.Action action = (CartUseCase.Action) o;
        Intrinsics.checkParameterIsNotNull(action, "action");
        return CartUseCase.handleAction(actionTransformer.cartUseCase, action).flatMap((Function) new DecisionMapper(this, action));
    }

    ActionFlatMap(ActionTransformer actionTransformer) {
        this.actionTransformer = actionTransformer;
    }
}
