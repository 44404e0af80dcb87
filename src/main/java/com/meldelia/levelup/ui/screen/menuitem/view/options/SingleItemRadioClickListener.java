package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class SingleItemRadioClickListener implements View.OnClickListener {
    
    SingleItemRadioClickListener(final SingleItemViewHolder eventOuter_, final CheckBoxItem optionItem) {
        super();
        this.eventOuter_ = eventOuter_;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        // The radio button has checked itself by the time this runs, so only the event is sent.
        this.eventOuter_.selectOption(this.optionItem.id);
    }
    
    private final SingleItemViewHolder eventOuter_;
    
    final CheckBoxItem optionItem;
}
