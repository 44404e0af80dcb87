package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Func2;

import kotlin.Unit;

/**
 * Combines the loyalty and status results into a Unit.
 */
final class UnitCombiner<T1, T2, R> implements Func2<T1, T2, R> {
    /**
     * Shared stateless instance, used raw so it fits any pair of input types.
     */
    public static final UnitCombiner INSTANCE = new UnitCombiner();

    @Override
    public final R call(Object t1, Object t2) {
        // Both inputs are discarded. Subscribers read the campaigns stored on the fragment
        // instead.
        return (R) Unit.INSTANCE;
    }
}
