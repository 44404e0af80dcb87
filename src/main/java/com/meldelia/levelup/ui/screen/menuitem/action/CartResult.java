/*
 * Reports which of three outcomes a cart action had: the item was saved, the cart was cleared, or
 * the item was removed. None of the outcomes carries any data.
 */
package com.meldelia.levelup.ui.screen.menuitem.action;

/**
 * What a CartAction did to the cart.
 */
public abstract class CartResult {

    /**
     * The private constructor keeps the outcomes limited to the three nested classes. Since none
     * overrides equals, callers tell them apart by type.
     */
    private CartResult() {
        super();
    }

    /**
     * The item was saved to the cart, in place or as a new item.
     */
    public static final class ItemSaved extends CartResult {
        public ItemSaved() {
            super();
        }
    }

    /**
     * The item was the last in the cart, so the cart was cleared.
     */
    public static final class CartCleared extends CartResult {
        public CartCleared() {
            super();
        }
    }

    /**
     * The item was removed from the cart.
     */
    public static final class ItemRemoved extends CartResult {
        public ItemRemoved() {
            super();
        }
    }
}
