/*
 * Row holder for the special instructions field: each text change is copied into the bound item
 * and into the selection state, and losing focus hides the keyboard. bind applies the item's
 * length limit and shows its stored text while the watcher is detached, then reattaches the
 * watcher and the focus listener.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;
import com.meldelia.levelup.ui.text.SimpleTextWatcher2;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.ViewFinder;

public final class SpecialInstructionsViewHolder extends OrderAheadViewHolder {
    com.meldelia.levelup.adapter.rows.SpecialInstructionsItem item;
    private final EditText editText =
            ViewFinder.findById(itemView,
                    R.id.levelup_order_ahead_menu_item_special_instructions);
    private final View.OnFocusChangeListener focusListener;
    private final SimpleTextWatcher2 textWatcher;

    public SpecialInstructionsViewHolder(@NonNull ViewGroup parent,
            @NonNull OrderAheadSelectionState selectionState) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.levelup_order_ahead_special_instructions,
                parent, false));
        // The listener and watcher are created once per holder and reused across binds, so bind
        // can detach the same watcher instance it attached before.
        this.focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);
        this.textWatcher = new SimpleTextWatcher2() {
            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Writes the text to the item as well as to the state, so rebinding this row shows
                // what was typed.
                String newValue =
                        charSequence != null ? charSequence.toString() : null;
                item.specialInstructions = newValue;
                selectionState.setSpecialInstructions(newValue);
            }
        };
    }

    private void onFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            KeyboardUtil.hideKeyboard(itemView);
        }
    }

    @Override
    public final void bind(@NonNull OrderAheadItem orderAheadItem, int i) {
        item = (com.meldelia.levelup.adapter.rows.SpecialInstructionsItem) orderAheadItem;
        // Detaching first keeps the setText below from reaching the selection state as if it were
        // a user edit.
        editText.removeTextChangedListener(textWatcher);
        // The length filter is replaced on each bind because a recycled holder may show items with
        // different limits; TextView applies it to the setText below as well.
        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(item.maxLength)
        });
        editText.setText(item.specialInstructions);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(focusListener);
    }
}
