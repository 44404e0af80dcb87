/*
 * Handles a tap anywhere on a single-choice row. It checks the holder's radio button so the row
 * looks selected at once, then sends OptionSelected for the bound option id through the holder.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;
import android.widget.RadioButton;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;

final class SingleItemRowClickListener implements View.OnClickListener {
    
    SingleItemRowClickListener(final SingleItemViewHolder viewHolder, final CheckBoxItem optionItem) {
        super();
        this.viewHolder = viewHolder;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        final long id = this.optionItem.id;
        final RadioButton radioButton = viewHolder.radioButton;
        // A tap on the row, unlike a tap on the radio, does not check the button by itself.
        radioButton.setChecked(true);
        viewHolder.selectOption(id);
    }
    
    private final SingleItemViewHolder viewHolder;
    
    final CheckBoxItem optionItem;
}
