/*
 * View holder for one summary line of the review order list, showing an amount item's title and
 * formatted amount. The base constructor inflates the line layout with the event sender.
 */
package com.example.levelup.whitelabel.app.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.snapfinger.mobile.zaxbys.R;

public final class ReviewOrderSummaryLineViewHolder extends EventViewHolder {

    public TextView name;

    public TextView price;

    @Override
    public final void bind(final Object obj) {
        // The item must be a ReviewOrderItem.AmountItem; any other type fails this cast before the
        // null check runs.
        ReviewOrderItem.AmountItem item = (ReviewOrderItem.AmountItem) obj;

        Intrinsics.checkParameterIsNotNull(item, "item");
        // Both views are looked up again on every bind. A missing view makes the not-null check
        // throw, so the later uninitialized-property checks only see fields that were just
        // assigned.
        View view = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_line_title);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.\u2026order_summary_line_title)");
        this.name = (TextView)view;
        view = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_line_amount);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.\u2026rder_summary_line_amount)");
        this.price = (TextView)view;
        TextView textView = this.name;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }

        textView.setText(item.title);
        textView = this.price;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("price");
        }

        // The price shows the amount's preformatted string, so no formatting happens here.
        textView.setText((CharSequence)item.amount.formatted);
    }

    public ReviewOrderSummaryLineViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_summary_line_total, eventSender);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }
}
