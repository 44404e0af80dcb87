/*
 * Wraps one insertion of cart items into the handler's repository as a Callable, so the insert
 * runs on whatever thread calls it.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds the given items to the cart.
 */
final class InsertCartItemsCallable implements Callable<Object> {
    final CartActionHandler handler;
    final List<OrderAheadCartItem> items;

    InsertCartItemsCallable(CartActionHandler handler, List<OrderAheadCartItem> items) {
        super();
        this.handler = handler;
        this.items = items;
    }

    @Override
    public final Object call() {
        // Inserts the whole list in a single repository call. The Callable's result carries
        // nothing and is always kotlin.Unit.INSTANCE.
        handler.repository.insertCartItems(items);
        return kotlin.Unit.INSTANCE;
    }
}
