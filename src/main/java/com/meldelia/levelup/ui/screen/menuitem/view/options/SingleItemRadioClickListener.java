/*
 * Sends OptionSelected for the bound option when the radio button itself is tapped, and leaves the
 * button's checked state to its own click handling.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class SingleItemRadioClickListener implements View.OnClickListener {
    
    SingleItemRadioClickListener(final SingleItemViewHolder viewHolder, final CheckBoxItem optionItem) {
        super();
        this.viewHolder = viewHolder;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        this.viewHolder.selectOption(this.optionItem.id);
    }
    
    private final SingleItemViewHolder viewHolder;
    
    final CheckBoxItem optionItem;
}
