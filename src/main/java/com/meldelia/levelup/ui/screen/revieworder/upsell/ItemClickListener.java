/*
 * Handles taps anywhere on an upsell item row. It sends the same UpsellItemSelected event as the
 * add-button listener, built from the item's menu item and upsell id, so a tap on the row or on
 * its button has the same effect.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.view.View;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

final class ItemClickListener implements View.OnClickListener {
    final UpsellItemViewHolder viewHolder;
    final ReviewOrderItem.UpsellItem upsellItem;

    @Override
    public final void onClick(View view) {
        this.viewHolder.sendEvent(new ReviewOrderEvent.UpsellItemSelected(this.upsellItem.menuItem, this.upsellItem.upsellId));
    }

    ItemClickListener(UpsellItemViewHolder upsellItemViewHolder, ReviewOrderItem.UpsellItem upsellItem) {
        this.viewHolder = upsellItemViewHolder;
        this.upsellItem = upsellItem;
    }
}
