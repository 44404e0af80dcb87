/*
 * Holds a title in a row of view type 1, the same type as the option group row, so both share one
 * view holder.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * A section header row with a title. It is shown like an option group row.
 */
public final class SectionHeaderItem extends OrderAheadItem {

    public final String title;

    /**
     * @param title the header text.
     */
    public SectionHeaderItem(final String title) {
        super(1);
        this.title = title;
    }
}
