/*
 * Binds one choice of a single-select option group: a name, a price and a radio button that is
 * checked when the item's quantity is above 0. Taps on the row and on the radio both end in
 * selectOption, which sends OptionSelected with the option id. The row listener checks the radio
 * first, because only a tap on the radio checks it by itself.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.OptionSelected;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SingleItemViewHolder extends EventViewHolder {
    
    private TextView nameText;
    
    private TextView priceText;
    
    /**
     * Package-visible so that the row listener can check it.
     */
    RadioButton radioButton;
    
    final void selectOption(final long n) {
        this.sendEvent(new OptionSelected(n));
    }
    
    @Override
    public final void bind(Object item) {
        final CheckBoxItem checkBoxItem = (CheckBoxItem)item;
        this.nameText = this.itemView.findViewById(R.id.levelup_order_ahead_option_name);
        this.priceText = this.itemView.findViewById(R.id.levelup_order_ahead_option_price);
        this.radioButton = this.itemView.findViewById(R.id.levelup_order_ahead_option_radio_button);
        this.nameText.setText(checkBoxItem.name);
        this.priceText.setText(checkBoxItem.price.formatted);
        // Checked means any quantity above 0, e.g. 1 or 2; a quantity of 0 leaves it unchecked.
        this.radioButton.setChecked(checkBoxItem.quantity > 0);
        // Gives the radio the option name so that screen readers announce which choice it selects.
        this.radioButton.setContentDescription(checkBoxItem.name);
        this.itemView.setOnClickListener(new SingleItemRowClickListener(this, checkBoxItem));
        this.radioButton.setOnClickListener(new SingleItemRadioClickListener(this, checkBoxItem));
    }
    
    public SingleItemViewHolder(final ViewGroup viewGroup, final Function1<? super MenuItemEvent, Unit> function1) {
        super(viewGroup, R.layout.levelup_order_ahead_option_single_item, function1);
    }
}
