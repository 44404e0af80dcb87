/*
 * Used by processAction when forcing. Once the cart-clearing write emits Unit, it ignores that
 * value and returns the held result observable, so the action runs only after the clear.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class ResultPassThrough<T, R> implements Function {
    final Observable observable;

    public final Object apply(Object o) {
        Intrinsics.checkParameterIsNotNull((Unit) o, "it");
        return observable;
    }

    ResultPassThrough(Observable observable) {
        this.observable = observable;
    }
}
