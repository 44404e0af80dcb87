/*
 * Lowers the holder's quantity by one on a tap, stopping at 0. The count and its text change
 * first, then QuantityChanged2 with false is sent for the option id, e.g. 2 becomes 1; at 0 a tap
 * does nothing and sends nothing.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.QuantityChanged2;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class QuantityDecrementListener implements View.OnClickListener {
    
    QuantityDecrementListener(final QuantityViewHolder viewHolder, final CheckBoxItem optionItem) {
        super();
        this.viewHolder = viewHolder;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        if (viewHolder.quantity > 0) {
            --viewHolder.quantity;
            viewHolder.updateQuantityText();
            viewHolder.sendEvent(new QuantityChanged2(this.optionItem.id, false));
        }
    }
    
    private final QuantityViewHolder viewHolder;
    
    final CheckBoxItem optionItem;
}
