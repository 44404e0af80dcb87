/*
 * Shows a single checkbox row for an option in a group where several options may be picked, with
 * the option's name and optionally its price. bind copies the group and option ids from the item
 * and sets the checkbox from the shared selection state. Taps on the checkbox, name, price or
 * surrounding layout all go to onClick, which keeps the checkbox in step and asks the selection
 * state to toggle the option that was last bound.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldelia.levelup.adapter.rows.OptionMultipleItem;
import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;

/**
 * Supports binding a {@link OptionMultipleItem}.
 */
public final class OptionMultipleViewHolder extends OrderAheadViewHolder
        implements View.OnClickListener {
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView priceText;
    private final OrderAheadSelectionState listener;
    private long groupId;
    /**
     * Set on each bind; onClick toggles this id, so a click before any bind uses 0.
     */
    private long optionId;

    /**
     * Standard constructor.
     *
     * @param parent the {@link ViewGroup} that will contain this ViewHolder
     * @param listener use interaction listener for options that can be selected and
     *                 deselected
     */
    public OptionMultipleViewHolder(
            @NonNull final ViewGroup parent,
            @NonNull final OrderAheadSelectionState listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.levelup_order_ahead_option_multiple_item, parent, false));
        this.listener = listener;
        checkBox = (CheckBox) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_option_check_box);
        nameText = (TextView) ViewFinder.findView(itemView, R.id.levelup_order_ahead_option_name);
        priceText = (TextView) ViewFinder.findView(itemView, R.id.levelup_order_ahead_option_price);

        // All four views share this holder as listener so the whole row behaves as one toggle
        // target.
        checkBox.setOnClickListener(this);
        nameText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        final View optionLayout =
                ViewFinder.findView(itemView, R.id.levelup_order_ahead_item_detail_option_layout);
        optionLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(@NonNull final View view) {
        // A CheckBox toggles itself when clicked, so only clicks on the other views flip it by
        // hand; toggling it again would undo the user's tap.
        if (view.getId() != checkBox.getId()) {
            checkBox.toggle();
        }
        // The visual toggle and this state toggle are separate; bind later rereads the state,
        // which corrects the checkbox if the state refused the change.
        listener.toggleOption(optionId);
    }

    @Override
    public final void bind(@NonNull final OrderAheadItem item, final int position) {
        final OptionMultipleItem multipleItem = (OptionMultipleItem) item;

        nameText.setText(multipleItem.option.getName());

        // The price is hidden while the option's group is open, and otherwise shown when the build
        // flag allows zero prices or the amount is above 0. For example, with the flag off, an
        // amount of 0 hides the price and an amount of 50 shows it.
        final boolean showPrice = !listener.isOptionGroupOpen(multipleItem.groupId) && (itemView
                .getResources()
                .getBoolean(R.bool.levelup_is_zero_dollar_price_shown)
                || multipleItem.option.getPriceAmount().getAmount() > 0);

        if (showPrice) {
            priceText.setText(multipleItem.option.getPriceAmount()
                    .getFormattedAmountWithCurrencySymbol(itemView.getContext()));
        } else {
            // Clears the text explicitly so a recycled row does not keep a previous option's
            // price.
            priceText.setText(null);
        }

        groupId = multipleItem.groupId;
        optionId = multipleItem.option.getId();

        // The checkbox is always set from the selection state, never from its own prior checked
        // state, so recycled rows match the current selections.
        if (listener.isOptionSelected(multipleItem.option.getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
