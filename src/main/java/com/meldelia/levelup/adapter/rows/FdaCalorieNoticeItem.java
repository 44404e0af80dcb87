/*
 * Holds the text of a calorie notice as a list row; the caller picks its view type, unlike most
 * rows here, which fix their own.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * The row of the calorie notice.
 */
public final class FdaCalorieNoticeItem extends OrderAheadItem {

    public final String notice;

    /**
     * @param viewType the adapter view type of this row.
     * @param notice the notice text.
     */
    public FdaCalorieNoticeItem(final int viewType, final String notice) {
        super(viewType);
        this.notice = notice;
    }
}
