/*
 * Holds mutable special instructions text and the limit on its length, in a row of view type 5.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * The special instructions row of a menu item.
 */
public final class SpecialInstructionsItem extends OrderAheadItem {

    public String specialInstructions;

    /**
     * The most characters the instructions may have.
     */
    public final int maxLength;

    /**
     * @param specialInstructions the starting instructions.
     * @param maxLength the most characters allowed.
     */
    public SpecialInstructionsItem(final String specialInstructions, final int maxLength) {
        // The limit is only stored here; nothing in this class cuts the text to maxLength.
        super(5);
        this.specialInstructions = specialInstructions;
        this.maxLength = maxLength;
    }
}
