/*
 * Row holder for an option in a single-choice group: a press on the radio button, name or price
 * makes this option the group's selected one. Two records are kept in step. The selection state
 * holds the selected option ids per group, and a map passed to the constructor maps each group id
 * to the holder showing that group's checked button. bind fills name and price, stores the group
 * and option ids, and registers the holder in the map when its option is selected.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;
import java.util.Map;

public final class RadioOptionViewHolder extends OrderAheadViewHolder implements
		View.OnClickListener {
	private final OrderAheadSelectionState callback;
	private final Map<Long, RadioOptionViewHolder> selectedViews;
	private long selectionKey;
	private long optionId;
	private final TextView nameView;
	private final TextView priceView;
	private final RadioButton radioButton;

	public RadioOptionViewHolder(@NonNull final ViewGroup viewGroup,
			@NonNull final OrderAheadSelectionState selectionCallback,
			@NonNull final Map<Long, RadioOptionViewHolder> formerlySelectedViews) {
		super(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.levelup_order_ahead_option_single_item, viewGroup, false));
		callback = selectionCallback;
		selectedViews = formerlySelectedViews;

		radioButton = ViewFinder.findById(itemView, R.id.levelup_order_ahead_option_radio_button);
		nameView = ViewFinder.findById(itemView, R.id.levelup_order_ahead_option_name);
		priceView = ViewFinder.findById(itemView, R.id.levelup_order_ahead_option_price);

		radioButton.setOnClickListener(this);
		nameView.setOnClickListener(this);
		priceView.setOnClickListener(this);
	}

	@Override
	public final void onClick(@NonNull View view) {
		// Replace and find the formerly selected option for this key.
		final RadioOptionViewHolder previouslySelected = selectedViews.put(
				selectionKey, this);

		// Only the first id is toggled, so this relies on the group holding at most one selected
		// option. Pressing the option that is already selected toggles its id off here and back on
		// at the end, leaving it selected.
		List<Long> currentlySelected = callback
				.getSelectedOptionIds(selectionKey);
		if (!currentlySelected.isEmpty()) {
			// Deselect the formerly selected option id.
			callback.toggleOption(currentlySelected.get(0));
		}

		if (null != previouslySelected) {
			// Uncheck the radio button of the previously selected option.
			previouslySelected.radioButton.setChecked(false);
		}
		// If this holder was already the group's map entry, it was just unchecked above and is
		// checked again here.
		radioButton.setChecked(true);
		callback.toggleOption(optionId);
	}

	@Override
	public final void bind(@NonNull OrderAheadItem orderAheadItem, int i) {
		com.meldelia.levelup.adapter.rows.OptionMultipleItem option = (com.meldelia.levelup.adapter.rows.OptionMultipleItem) orderAheadItem;
		nameView.setText(option.option.getName());

        // The price shows only when isOptionGroupOpen is false for the group and the amount is
        // positive or the resource flag allows zero prices; a zero price with the flag false
        // leaves the label blank.
        final boolean showPrice = !callback.isOptionGroupOpen(option.groupId)
                && (itemView.getResources().getBoolean(R.bool.levelup_is_zero_dollar_price_shown)
                    || option.option.getPriceAmount().getAmount() > 0);
		if (showPrice) {
            priceView.setText(option.option.getPriceAmount()
                    .getFormattedAmountWithCurrencySymbol(itemView.getContext()));
        } else {
			// Cleared explicitly because a recycled holder still carries the previous row's text.
			priceView.setText(null);
		}

		// Both ids must be set here before any press, since onClick keys the map and the selection
		// state by them.
		selectionKey = option.groupId;
		optionId = option.option.getId();
        radioButton.setContentDescription(option.option.getName());
		if (callback.isOptionSelected(option.option.getId())) {
			radioButton.setChecked(true);
			// Registers this holder as the group's checked view so a later press in the same group
			// can uncheck it.
			selectedViews.put(option.groupId, this);
		} else {
			radioButton.setChecked(false);
		}
	}
}
