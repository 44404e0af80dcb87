package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

final class FulfillmentExtractor<T, R> implements io.b.e.e_2<T, R> {
    public static final FulfillmentExtractor instance = new FulfillmentExtractor();

    /**
     * Reduces the configuration to its fulfillment type, which loadFulfillment then branches on.
     */
    @Override
    public final Object apply(Object o) {
        OrderAheadConfiguration it = (OrderAheadConfiguration) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getFulfillmentType();
    }
}
