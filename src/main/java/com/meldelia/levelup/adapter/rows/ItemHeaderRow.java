/*
 * Carries a menu item's calorie text, description and image URL for the header row of the item's
 * list; its view type is always 0.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * The header row of a menu item: its calories, description and image.
 */
public final class ItemHeaderRow extends OrderAheadItem {

    public final String calories;
    public final String description;
    public final String imageUrl;

    /**
     * @param calories the calorie text, empty if there is none.
     * @param description the menu item's description.
     * @param imageUrl the menu item's image URL.
     */
    public ItemHeaderRow(final String calories, final String description, final String imageUrl) {
        // Type 0 is fixed here, so the view holder chosen for 0 must be the one that shows this
        // header.
        super(0);
        this.calories = calories;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
