/*
 * Extracts the fulfillment type from an order-ahead configuration; loadFulfillment uses this
 * shared stateless instance before choosing between the pickup and delivery paths.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class FulfillmentExtractor<T, R> implements Function {
    public static final FulfillmentExtractor instance = new FulfillmentExtractor();

    @Override
    public final Object apply(Object o) {
        OrderAheadConfiguration it = (OrderAheadConfiguration) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getFulfillmentType();
    }
}
