package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.QuantityChanged2;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class QuantityIncrementListener implements View.OnClickListener {
    
    QuantityIncrementListener(final QuantityViewHolder eventOuter_, final CheckBoxItem optionItem) {
        super();
        this.eventOuter_ = eventOuter_;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        final QuantityViewHolder eventOuter_ = this.eventOuter_;
        // The count never exceeds maxQuantity. For example, with max 3 and count 3, a click
        // changes nothing and sends no event.
        if (eventOuter_.quantity < this.optionItem.maxQuantity) {
            ++eventOuter_.quantity;
            eventOuter_.updateQuantityText();
            // The event carries the option id and true for one step up, not the new count.
            eventOuter_.sendEvent(new QuantityChanged2(this.optionItem.id, true));
        }
    }
    
    private final QuantityViewHolder eventOuter_;
    
    final CheckBoxItem optionItem;
}
