/*
 * Row holder for an order-ahead menu item's quantity. bind attaches the row's quantity item and
 * shows its count; the add and remove buttons change that count on the item itself, refresh the
 * label and pass the new value to the shared selection state through collapseAt. Because the count
 * lives on the bound item, bind must run before any press.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;
import com.meldelia.levelup.ui.util.ViewFinder;

public final class MenuItemQuantityViewHolder extends OrderAheadViewHolder {
    com.meldelia.levelup.adapter.rows.QuantityItem item;
    /**
     * Field initializers run after the super constructor, so itemView is already the inflated
     * layout here.
     */
    final TextView quantityText =
            ViewFinder.findById(itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_text);
    private final ImageView addButton =
            ViewFinder.findById(itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_add);
    private final ImageView removeButton =
            ViewFinder.findById(itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_remove);

    public MenuItemQuantityViewHolder(@NonNull ViewGroup viewGroup, final @NonNull OrderAheadSelectionState selectionState) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.levelup_order_ahead_menu_item_detail_quantity,
                viewGroup, false));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // No upper bound is applied here; for example, 5 becomes 6 unconditionally.
                item.quantity++;
                quantityText.setText(Integer.toString(item.quantity));
                selectionState.collapseAt(item.quantity);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The count never drops below 1: at 1 the press does nothing, at 2 it becomes 1.
                if (item.quantity > 1) {
                    item.quantity--;
                    quantityText.setText(Integer.toString(item.quantity));
                    selectionState.collapseAt(item.quantity);
                }
            }
        });
    }

    @Override
    public final void bind(@NonNull OrderAheadItem orderAheadItem, int i) {
        item = (com.meldelia.levelup.adapter.rows.QuantityItem) orderAheadItem;
        quantityText.setText(Integer.toString(item.quantity));
    }
}
