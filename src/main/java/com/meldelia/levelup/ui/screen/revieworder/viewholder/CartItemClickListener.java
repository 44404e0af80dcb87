/*
 * Click listener for one cart row. It keeps the holder and the item it was built with, and on
 * click sends CartItemClicked with that item's id through the holder's eventSender.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.View;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

final class CartItemClickListener implements View.OnClickListener {
    final CartItemViewHolder viewHolder;
    /**
     * Fixed when the listener is built. Each bind builds a new listener, so the id matches the
     * item from the latest bind.
     */
    final ReviewOrderItem.CartItem item;

    @Override
    public final void onClick(View view) {
        this.viewHolder.eventSender.invoke(new ReviewOrderEvent.CartItemClicked(this.item.id));
    }

    CartItemClickListener(CartItemViewHolder cartItemViewHolder, ReviewOrderItem.CartItem cartItem) {
        this.viewHolder = cartItemViewHolder;
        this.item = cartItem;
    }
}
