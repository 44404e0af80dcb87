/*
 * Builds a cart item from the SaveCartItem and the handler's cartItemId through
 * CartActionHandler.toCartItem, then writes it with the handler's repository each time call runs.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

import java.util.concurrent.Callable;

/**
 * Saves the edited item over the cart item it came from.
 */
final class SaveCartItemCallable implements Callable<Object> {
    final CartActionHandler handler;
    final CartAction.SaveCartItem saveCartItem;

    SaveCartItemCallable(CartActionHandler handler, CartAction.SaveCartItem saveCartItem) {
        super();
        this.handler = handler;
        this.saveCartItem = saveCartItem;
    }

    @Override
    public final Object call() {
        handler.repository.updateCartItem(CartActionHandler.toCartItem(saveCartItem, handler.cartItemId));
        // The save is the whole effect, so the Callable result is Kotlin's Unit and carries no
        // data.
        return kotlin.Unit.INSTANCE;
    }
}
