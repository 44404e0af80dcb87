package com.meldelia.levelup.ui.screen.mvvm.base;

import android.support.v7.util.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.rx.Schedulers;

import io.reactivex.Single;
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
        // DiffUtil.calculateDiff is deferred until subscription, so the diff is computed on the
        // computation scheduler rather than on the caller's thread.
        Observable<DiffUtil.DiffResult> obs = Observable.defer(() -> Observable.just(DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems))))
                .subscribeOn(schedulers.computation()).observeOn(schedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(obs, "Observable.just(DiffUtil\u2026(schedulers.mainThread())");
        return obs;
    }

    /**
     * Emits the difference between two lists, compared item by item with the callback, when
     * subscribed to.
     */
    public static <T> Single<DiffUtil.DiffResult> calculateDiff(final List<? extends T> oldItems,
            final List<? extends T> newItems, final DiffUtil.ItemCallback<T> itemCallback) {
        return Single.fromCallable(() -> DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
                return itemCallback.areItemsTheSame(oldItems.get(oldItemPosition),
                        newItems.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(final int oldItemPosition,
                    final int newItemPosition) {
                return itemCallback.areContentsTheSame(oldItems.get(oldItemPosition),
                        newItems.get(newItemPosition));
            }
        }));
    }
}
