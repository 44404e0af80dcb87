/*
 * Wraps each emitted list of suggested orders first in a SuggestedOrderList, then in a
 * SuggestedOrderSuccess. SuggestedOrderRepository.suggestedOrders uses the shared INSTANCE as its
 * map step before errors are turned into results.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

public final class SuggestedOrderListMapper<T, R>
        implements Function<T, R> {
    public static final SuggestedOrderListMapper INSTANCE;

    @Override public final R apply(final T it) {
        // A value that is not a List fails this cast.
        final List list = (List) it;
        Intrinsics.checkParameterIsNotNull(list, "it");
        return (R) new SuggestedOrderRepository.SuggestedOrderResult.SuggestedOrderSuccess(new SuggestedOrderList((Collection) list));
    }

    SuggestedOrderListMapper() { }

    static {
        INSTANCE = new SuggestedOrderListMapper();
    }
}
