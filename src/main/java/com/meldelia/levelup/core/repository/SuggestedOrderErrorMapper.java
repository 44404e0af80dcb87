/*
 * Builds a SuggestedOrderError from a Throwable. SuggestedOrderRepository.suggestedOrders passes
 * the shared INSTANCE to onErrorReturn, so failures come back as values.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SuggestedOrderErrorMapper extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final SuggestedOrderErrorMapper INSTANCE;

    @Override public final Object invoke(final Object o) {
        final Throwable it = (Throwable) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderError(it);
    }

    SuggestedOrderErrorMapper() {
        // Declares arity 1, the one Throwable argument.
        super(1);
    }

    static {
        INSTANCE = new SuggestedOrderErrorMapper();
    }
}
