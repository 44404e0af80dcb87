/*
 * Handles taps on an upsell item's add button. Each click builds a
 * ReviewOrderEvent.UpsellItemSelected from the bound item's menu item and upsell id, and hands it
 * to the view holder's sendEvent.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.view.View;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

final class AddButtonClickListener implements View.OnClickListener {
    final UpsellItemViewHolder viewHolder;
    final ReviewOrderItem.UpsellItem upsellItem;

    @Override
    public final void onClick(View view) {
        this.viewHolder.sendEvent(new ReviewOrderEvent.UpsellItemSelected(this.upsellItem.menuItem, this.upsellItem.upsellId));
    }

    AddButtonClickListener(UpsellItemViewHolder upsellItemViewHolder, ReviewOrderItem.UpsellItem upsellItem) {
        this.viewHolder = upsellItemViewHolder;
        this.upsellItem = upsellItem;
    }
}
