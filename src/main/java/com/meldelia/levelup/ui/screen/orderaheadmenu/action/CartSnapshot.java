/*
 * Pairs a cart's item list with its order-ahead configuration in one value; both are required, and
 * the constructor throws if either is null, then stores the references it is given.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CartSnapshot {
    final List<OrderAheadCartItem> cart;
    final OrderAheadConfiguration configuration;

    public CartSnapshot(List<OrderAheadCartItem> list, OrderAheadConfiguration orderAheadConfiguration) {
        Intrinsics.checkParameterIsNotNull(list, "cart");
        Intrinsics.checkParameterIsNotNull(orderAheadConfiguration, "configuration");
        this.cart = list;
        this.configuration = orderAheadConfiguration;
    }
}
