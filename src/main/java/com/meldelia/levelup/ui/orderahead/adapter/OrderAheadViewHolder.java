package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;

/**
 * Base class for view holders in the order-ahead RecyclerView.
 */
public abstract class OrderAheadViewHolder extends RecyclerView.ViewHolder {

    /**
     * Standard constructor that just passes the View along to the base class.
     *
     * @param itemView the item View passed to the
     *                 {@link android.support.v7.widget.RecyclerView.ViewHolder} base constructor.
     */
    public OrderAheadViewHolder(final View itemView) {
        // Subclasses inflate their own layout and pass it here, and itemView then refers to it.
        // bind must reset every view it changes, since holders are reused.
        super(itemView);
    }

    /**
     * Requests that the view-holder bind the specified item. Implementations should use
     * {@link #itemView} in order to perform the view-binding.
     *
     * @param item the {@link OrderAheadItem} to bind.
     * @param position the position of this item.
     */
    public abstract void bind(@NonNull final OrderAheadItem item, final int position);

}
