/*
 * Raises the holder's quantity by one on a tap, up to the item's maxQuantity. The holder's count
 * and text change first, then QuantityChanged2 with true is sent for the option id, e.g. with a
 * max of 3 a count of 2 becomes 3 and further taps send nothing.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.QuantityChanged2;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class QuantityIncrementListener implements View.OnClickListener {
    
    QuantityIncrementListener(final QuantityViewHolder viewHolder, final CheckBoxItem optionItem) {
        super();
        this.viewHolder = viewHolder;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        if (viewHolder.quantity < this.optionItem.maxQuantity) {
            ++viewHolder.quantity;
            viewHolder.updateQuantityText();
            viewHolder.sendEvent(new QuantityChanged2(this.optionItem.id, true));
        }
    }
    
    private final QuantityViewHolder viewHolder;
    
    final CheckBoxItem optionItem;
}
