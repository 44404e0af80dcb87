/*
 * Holds the item's quantity in a row of view type 6; the field is mutable so it changes in place.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * The quantity row of a menu item.
 */
public final class QuantityItem extends OrderAheadItem {

    public int quantity;

    /**
     * @param quantity the starting quantity.
     */
    public QuantityItem(final int quantity) {
        super(6);
        this.quantity = quantity;
    }
}
