/*
 * Represents the "more" row of the order-ahead list, whose only job is to report taps back to the
 * adapter by list position. The click listener is attached once in the constructor. bind only
 * records the adapter position, and the listener reads it at click time, so the reported index
 * follows whatever position this recycled holder was last bound to.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter;

/**
 * Holds the {@link com.meldelia.levelup.ui.R.id#levelup_order_ahead_more} view and presents click
 * handling.
 */
public final class MoreViewHolder extends OrderAheadViewHolder {

    /**
     * The listener.
     */
    @NonNull
    final OrderAheadItemAdapter.PositionClickListener listener;

    /**
     * The current position. Used for click listener.
     */
    int position;

    /**
     * Constructor.
     *
     * @param parent the parent view.
     * @param clickListener user click listener.
     */
    public MoreViewHolder(@NonNull final ViewGroup parent,
            @NonNull final OrderAheadItemAdapter.PositionClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.levelup_order_ahead_more,
                        parent,
                        false));
        // Stored before the button listener is installed; the anonymous class reads it through the
        // outer instance on each click.
        listener = clickListener;

        final View moreButton = ViewFinder.findView(itemView, R.id.levelup_order_ahead_more);
        // The listener sits on the inner more view, so a tap elsewhere on the row is not reported.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {
                // Reads the field rather than a captured value, so a click before any bind reports
                // the default 0.
                MoreViewHolder.this.listener.onClick(position);
            }
        });
    }

    @Override
    public final void bind(@NonNull final OrderAheadItem orderAheadItem, final int position) {
        // The item is ignored; only the position matters for this row.
        this.position = position;
    }
}
