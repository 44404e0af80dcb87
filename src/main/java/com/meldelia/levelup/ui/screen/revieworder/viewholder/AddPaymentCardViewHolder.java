/*
 * View holder for the add-payment-card row in the review-order list. It inflates its layout
 * through the EventViewHolder constructor, and bind only attaches a listener that reports clicks
 * as an event.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class AddPaymentCardViewHolder extends EventViewHolder {

    @Override
    public final void bind(Object obj) {
        // The item holds nothing used here, but the cast still fails for any other item type, and
        // the check throws on null.
        Intrinsics.checkParameterIsNotNull((ReviewOrderItem.AddPaymentCardItem) obj, "item");
        this.itemView.setOnClickListener(new AddPaymentCardClickListener(this));
    }

    public AddPaymentCardViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_add_payment_card, eventSender);

    }
}
