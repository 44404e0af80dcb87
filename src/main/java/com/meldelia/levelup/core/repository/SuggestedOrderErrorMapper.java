package com.meldelia.levelup.core.repository;

import c.d.b.h;
import c.d.b.i;

public final class SuggestedOrderErrorMapper extends i implements c.d.a.b_2 {
    public static final SuggestedOrderErrorMapper INSTANCE;

    /**
     * Every Throwable becomes a SuggestedOrderError. The argument must be a Throwable, or the cast
     * throws ClassCastException.
     */
    @Override public final Object a(final Object o) {
        final Throwable it = (Throwable) o;
        h.b(it, "it");
        return new SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderError(it);
    }

    SuggestedOrderErrorMapper() {
        super(1);
    }

    static {
        INSTANCE = new SuggestedOrderErrorMapper();
    }
}
