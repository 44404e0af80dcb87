/*
 * Binds an option row whose count is changed with add and remove buttons. bind seeds the quantity
 * field from the item and attaches increment and decrement listeners that change that field,
 * refresh the count text and send events, so the shown count can move ahead of the item until it
 * is bound again. Optional backgrounds restyle the buttons and the count.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.ItemBackgrounds;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CheckBoxItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class QuantityViewHolder extends EventViewHolder {
    
    private ImageView addButton;
    
    private ImageView subtractButton;
    
    private TextView nameText;
    
    private TextView quantityText;
    
    /**
     * Changed only by the two listeners, one step at a time, and reset from the item on each bind.
     */
    int quantity;
    
    @Override
    public final void bind(Object item) {
        final CheckBoxItem checkBoxItem = (CheckBoxItem)item;
        this.addButton = this.itemView.findViewById(R.id.levelup_order_ahead_multiple_quantity_add);
        this.subtractButton = this.itemView.findViewById(R.id.levelup_order_ahead_multiple_quantity_remove);
        this.nameText = this.itemView.findViewById(R.id.levelup_order_ahead_option_name);
        this.quantityText = this.itemView.findViewById(R.id.levelup_order_ahead_multiple_quantity);
        this.quantity = checkBoxItem.quantity;
        // Must follow the view lookups above, since updateQuantityText writes to quantityText.
        this.updateQuantityText();
        this.nameText.setText(checkBoxItem.name);
        this.addButton.setOnClickListener(new QuantityIncrementListener(this, checkBoxItem));
        this.subtractButton.setOnClickListener(new QuantityDecrementListener(this, checkBoxItem));
        final ItemBackgrounds backgrounds = checkBoxItem.backgrounds;
        // When null, bind sets none of the three backgrounds.
        if (backgrounds != null) {
            this.addButton.setBackgroundResource(backgrounds.addBackground);
            this.subtractButton.setBackgroundResource(backgrounds.subtractBackground);
            this.quantityText.setBackgroundResource(backgrounds.quantityBackground);
        }
    }
    
    final void updateQuantityText() {
        // Formats the current count with a string resource format, so each listener calls this
        // after a change to keep the text in step.
        this.quantityText.setText(this.itemView.getResources().getString(R.string.levelup_order_ahead_quantity_format, this.quantity));
    }
    
    public QuantityViewHolder(final ViewGroup viewGroup, final Function1<? super MenuItemEvent, Unit> function1) {
        super(viewGroup, R.layout.levelup_order_ahead_option_quantity_item, function1);
    }
}
