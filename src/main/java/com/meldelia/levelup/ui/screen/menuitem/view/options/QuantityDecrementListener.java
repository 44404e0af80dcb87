package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.QuantityChanged2;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class QuantityDecrementListener implements View.OnClickListener {
    
    QuantityDecrementListener(final QuantityViewHolder eventOuter_, final CheckBoxItem optionItem) {
        super();
        this.eventOuter_ = eventOuter_;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        final QuantityViewHolder eventOuter_ = this.eventOuter_;
        // The count never drops below 0. At 0 a click changes nothing and sends no event.
        if (eventOuter_.quantity > 0) {
            --eventOuter_.quantity;
            eventOuter_.updateQuantityText();
            // The event carries the option id and false for one step down, not the new count.
            eventOuter_.sendEvent(new QuantityChanged2(this.optionItem.id, false));
        }
    }
    
    private final QuantityViewHolder eventOuter_;
    
    final CheckBoxItem optionItem;
}
