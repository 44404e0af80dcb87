/*
 * Holds the three drawable resource ids a quantity option row uses: one for its add button, one
 * for its subtract button and one for its quantity text. All three are fixed once the object is
 * built.
 */
package com.meldelia.levelup.ui.screen.menuitem;

/**
 * The background drawables of an option's quantity buttons and text.
 */
public final class ItemBackgrounds {
    public final int addBackground;
    public final int subtractBackground;
    public final int quantityBackground;

    public ItemBackgrounds(int addBackground, int subtractBackground, int quantityBackground) {
        super();
        this.addBackground = addBackground;
        this.subtractBackground = subtractBackground;
        this.quantityBackground = quantityBackground;
    }
}
