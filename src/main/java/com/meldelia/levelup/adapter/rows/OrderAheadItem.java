/*
 * Base of every order-ahead list row. Each row has a view type, set once by its subclass or
 * caller, and an ID that defaults to none.
 */
package com.meldelia.levelup.adapter.rows;

import android.support.v7.widget.RecyclerView;

/**
 * A row of an order-ahead list. Its view type picks the view holder that shows it.
 */
public abstract class OrderAheadItem {

    /**
     * The adapter view type of this row.
     */
    public final int viewType;

    /**
     * @param viewType the adapter view type of this row.
     */
    protected OrderAheadItem(final int viewType) {
        this.viewType = viewType;
    }

    /**
     * @return the ID of the model this row shows, or {@link RecyclerView#NO_ID} if it has none.
     */
    public long getId() {
        // Subclasses that show a model with an ID override this; the rest keep NO_ID.
        return RecyclerView.NO_ID;
    }
}
