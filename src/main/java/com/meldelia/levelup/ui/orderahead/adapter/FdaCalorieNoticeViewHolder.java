/*
 * Shows a single FDA calorie notice row in the order-ahead list by inflating its own layout and
 * copying the notice text of a FdaCalorieNoticeItem into one TextView on each bind.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.adapter.rows.FdaCalorieNoticeItem;
import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Supports displaying an FDA calorie notice.
 */
public final class FdaCalorieNoticeViewHolder extends OrderAheadViewHolder {

    @NonNull
    private final TextView mNoticeText;


    /**
     * Standard constructor.
     *
     * @param parent The parent ViewGroup.
     */
    public FdaCalorieNoticeViewHolder(@NonNull final ViewGroup parent) {
        // Inflates with attachToRoot false because the RecyclerView adds the row itself; the
        // parent is still passed so the layout's params resolve against it.
        super(LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.levelup_fda_calorie_notice,
                        parent,
                        false));
        mNoticeText = (TextView) ViewFinder.findView(itemView, R.id.fda_calorie_notice);
    }

    @Override
    public final void bind(@NonNull final OrderAheadItem item, final int position) {
        // The adapter must only route FdaCalorieNoticeItem rows to this holder, otherwise the cast
        // throws ClassCastException.
        final FdaCalorieNoticeItem fdaCalorieNoticeItem = (FdaCalorieNoticeItem) item;

        mNoticeText.setText(fdaCalorieNoticeItem.notice);
    }
}
