/*
 * Shows one line of the order summary, a label and an amount, taken from an AmountItem. On each
 * call, bind finds the title and amount views, then writes the item's title and the amount's
 * preformatted string. The row has no click handling and sends no events.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class OrderSummaryLineViewHolder extends EventViewHolder {
    public TextView amountView;
    public TextView titleView;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.AmountItem amountItem = (ReviewOrderItem.AmountItem) obj;
        Intrinsics.checkParameterIsNotNull(amountItem, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_line_title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…order_summary_line_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_line_amount);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.…rder_summary_line_amount)");
        this.amountView = (TextView) findViewById2;
        // This guard passes, because titleView was just assigned from a view checked as non-null
        // above. The names in these messages are property names, not view ids.
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        textView.setText(amountItem.title);
        TextView textView2 = this.amountView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("price");
        }
        // The amount arrives already formatted; this view does no currency or rounding work, it
        // only displays the string.
        textView2.setText((CharSequence) amountItem.amount.formatted);
    }

    public OrderSummaryLineViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_summary_line, eventSender);

    }
}
