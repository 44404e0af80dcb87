/*
 * Row holder for a multiple-quantity option. The selection state, keyed by option id, holds each
 * option's quantity, and this holder mirrors it. bind captures the option and its id and shows the
 * stored quantity. Each add or remove press reads the stored value, checks the bound, writes the
 * new value back and then updates the label and backgrounds.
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

public final class OptionQuantityViewHolder extends OrderAheadViewHolder {
    @NonNull
    final OrderAheadSelectionState callback;
    /**
     * Bound row item; bind must run before a press, since the add handler reads its maximum
     * quantity.
     */
    com.meldelia.levelup.adapter.rows.OptionMultipleItem option;
    /**
     * Id of the bound option, used as the key for every quantity read and write in the selection
     * state.
     */
    long optionId;
    private final ImageView addButton;
    private final TextView nameView;
    private final ImageView removeButton;
    private final TextView quantityView;

    public OptionQuantityViewHolder(@NonNull ViewGroup viewGroup,
            @NonNull OrderAheadSelectionState selectionState) {
        super(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.levelup_order_ahead_option_quantity_item, viewGroup, false));
        callback = selectionState;

        nameView = ViewFinder.findById(itemView, R.id.levelup_order_ahead_option_name);
        addButton = ViewFinder.findById(itemView, R.id.levelup_order_ahead_multiple_quantity_add);
        quantityView = ViewFinder.findById(itemView, R.id.levelup_order_ahead_multiple_quantity);
        removeButton = ViewFinder.findById(itemView, R.id.levelup_order_ahead_multiple_quantity_remove);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts from the stored value rather than the label. With a maximum of 3, a
                // stored 2 becomes 3, while a stored 3 would give 4 and the press is ignored.
                final int oldQuantity = callback.getQuantity(optionId);
                final int newQuantity = oldQuantity + 1;
                if (newQuantity <= option.option.getMaximumQuantity()) {
                    callback.setQuantity(optionId, newQuantity);
                    setQuantity(newQuantity);
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Quantity floors at 0: from 1 it becomes 0 and switches to default backgrounds,
                // and from 0 the press is ignored.
                final int oldQuantity = callback.getQuantity(optionId);
                final int newQuantity = oldQuantity - 1;
                if (newQuantity >= 0) {
                    callback.setQuantity(optionId, newQuantity);
                    setQuantity(newQuantity);
                }
            }
        });
    }

    @Override
    public final void bind(@NonNull OrderAheadItem orderAheadItem, int i) {
        option = (com.meldelia.levelup.adapter.rows.OptionMultipleItem) orderAheadItem;
        nameView.setText(option.option.getName());
        optionId = option.option.getId();
        setQuantity(callback.getQuantity(optionId));
    }

    /**
     * Formats the label through the quantity string resource and picks the selected backgrounds
     * for any positive value and the default ones for 0; the int values passed in widen to long.
     */
    final void setQuantity(long quantity) {
        quantityView.setText(
                itemView.getResources().getString(R.string.levelup_order_ahead_quantity_format,
                        Long.valueOf(quantity)));
        if (quantity > 0) {
            setSelectedBackground();
        } else {
            setDefaultBackground();
        }
    }

    private void setSelectedBackground() {
        addButton.setBackgroundResource(
                R.drawable.levelup_option_quantity_add_background_selected);
        removeButton.setBackgroundResource(
                R.drawable.levelup_option_quantity_remove_background_selected);
        quantityView.setBackgroundResource(
                R.drawable.levelup_option_quantity_text_background_selected);
    }

    private void setDefaultBackground() {
        addButton.setBackgroundResource(R.drawable.levelup_option_quantity_add_background);
        removeButton.setBackgroundResource(R.drawable.levelup_option_quantity_remove_background);
        quantityView.setBackgroundResource(R.drawable.levelup_option_quantity_text_background);
    }
}
