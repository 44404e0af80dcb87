/*
 * Binds an AmountItem row to the title and amount text views of the summary total layout. The
 * amount is shown exactly as already formatted, and eventSender is only passed on to
 * EventViewHolder.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder.totals;

import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Shows the order total line: the title and the preformatted amount of an
 * {@link ReviewOrderItem.AmountItem}.
 */
public final class OrderTotalViewHolder extends EventViewHolder {

    public OrderTotalViewHolder(final ViewGroup viewGroup,
            final Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_summary_line_total, eventSender);
    }

    @Override
    public final void bind(final Object obj) {
        // The cast throws ClassCastException if another item type is bound here, and the null
        // check then rejects a null item.
        final ReviewOrderItem.AmountItem item = (ReviewOrderItem.AmountItem) obj;
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Both views are looked up on each bind rather than kept between binds.
        final TextView titleView = (TextView) ViewFinder.getRequiredView(itemView,
                R.id.levelup_order_ahead_review_order_summary_line_title);
        final TextView amountView = (TextView) ViewFinder.getRequiredView(itemView,
                R.id.levelup_order_ahead_review_order_summary_line_amount);
        titleView.setText(item.title);
        amountView.setText(item.amount.formatted);
    }
}
