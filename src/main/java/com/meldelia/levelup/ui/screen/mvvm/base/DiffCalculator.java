package com.meldelia.levelup.ui.screen.mvvm.base;

import android.support.v7.util.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.rx.Schedulers;

import rx.Observable;

import java.util.List;

/**
 * Compares two lists and delivers the result on the main thread.
 */
public final class DiffCalculator {
    /**
     * The data presently being displayed.
     */
    private final List<Item> oldItems;

    /**
     * The items that will replace {@link #oldItems} in the adapter.
     */
    private final List<Item> newItems;

    /**
     * Schedulers to subscribe and observe on.
     */
    private final Schedulers schedulers;

    public DiffCalculator(List<? extends Item> oldItems,
                          List<? extends Item> newItems,
                          Schedulers schedulers) {
        super();
        Intrinsics.checkParameterIsNotNull(oldItems, "oldItems");
        Intrinsics.checkParameterIsNotNull(newItems, "newItems");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        // Held by reference, so changes to either list show up in the next calculateDiff.
        this.oldItems = (List<Item>) oldItems;
        this.newItems = (List<Item>) newItems;
        this.schedulers = schedulers;
    }

    public final Observable<DiffUtil.DiffResult> calculateDiff() {
        // DiffUtil.calculateDiff runs while this argument is evaluated. The diff is therefore computed on the
        // caller's thread when calculateDiff is called, before the scheduler calls are chained.
        Observable<DiffUtil.DiffResult> obs = Observable.just(DiffUtil.calculateDiff((DiffUtil.Callback) new DiffCallback(oldItems, newItems)))
                .subscribeOn(schedulers.computation()).observeOn(schedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(obs, "Observable.just(DiffUtil\u2026(schedulers.mainThread())");
        return obs;
    }
}
