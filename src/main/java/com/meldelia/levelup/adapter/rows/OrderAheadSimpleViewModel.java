/*
 * Pairs any model object with a view type given by the caller, for rows that need nothing beyond
 * the model itself; its ID stays NO_ID.
 */
package com.meldelia.levelup.adapter.rows;

/**
 * A row that shows one model object.
 *
 * @param <T> the type of the model.
 */
public final class OrderAheadSimpleViewModel<T> extends OrderAheadItem {

    public final T item;

    /**
     * @param viewType the adapter view type of this row.
     * @param item the model the row shows.
     */
    public OrderAheadSimpleViewModel(final int viewType, final T item) {
        super(viewType);
        this.item = item;
    }
}
