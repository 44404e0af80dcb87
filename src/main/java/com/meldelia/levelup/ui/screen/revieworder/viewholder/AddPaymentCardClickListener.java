/*
 * Click listener for the add-payment-card row: each click sends the single shared
 * AddPaymentCardClicked event through the owning view holder's eventSender, and it carries no data
 * from the row.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.View;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;

final class AddPaymentCardClickListener implements View.OnClickListener {
    final AddPaymentCardViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        this.viewHolder.eventSender.invoke(ReviewOrderEvent.AddPaymentCardClicked.INSTANCE);
    }

    AddPaymentCardClickListener(AddPaymentCardViewHolder addPaymentCardViewHolder) {
        this.viewHolder = addPaymentCardViewHolder;
    }
}
