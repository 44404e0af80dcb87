/*
 * Shows an error-message row in the review-order list. bind casts the item to ErrorItem, looks up
 * the message view and writes the item's message into it. The row sends no events.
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

public final class ErrorItemViewHolder extends EventViewHolder {
    public TextView messageView;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.ErrorItem errorItem = (ReviewOrderItem.ErrorItem) obj;
        Intrinsics.checkParameterIsNotNull(errorItem, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_error_item_message);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…order_error_item_message)");
        // Looked up anew on each bind, so the field refers to this row's current view.
        this.messageView = (TextView) findViewById;
        TextView textView = this.messageView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorMessage");
        }
        // Written on every bind, so a recycled row does not keep the message from its earlier
        // item.
        textView.setText((CharSequence) errorItem.message);
    }

    public ErrorItemViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_error_item, eventSender);

    }
}
