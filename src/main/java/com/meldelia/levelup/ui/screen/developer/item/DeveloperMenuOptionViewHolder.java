package com.meldelia.levelup.ui.screen.developer.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.b.items.ItemAction;
import com.meldelia.levelup.b.items.ItemViewHolder;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * View holder for a [DeveloperMenuOptionItem] item.
 * Displays the title with a circle [RadioButton] for selection.
 *
 * Clicking the option will notify the action listener.
 */
public final class DeveloperMenuOptionViewHolder
        extends ItemViewHolder {

    /** Click area for this menu option. Triggers the click event in the calling domain. */
    private final View clickArea;

    /* Circle radio button that will be filled if selected. */
    private final RadioButton selectedRadio;

    /** Title of this menu option */
    private final TextView titleView;

    /**
     * Casts without checking. Only DeveloperMenuOptionItem may be bound here.
     */
    @Override
    public final void bindItem(Item item) {
        DeveloperMenuOptionItem optionItem = (DeveloperMenuOptionItem) item;
        // A new listener is set on every bind, so a recycled holder reports the item it now shows
        // rather than an earlier one.
        this.clickArea.setOnClickListener(new OptionClickListener(this, optionItem));
        // Set on every bind because a recycled view keeps the previous radio state.
        selectedRadio.setChecked(optionItem.selected);
        ExtraInfoFactory.bindText(this.titleView, optionItem.title);
    }

    public DeveloperMenuOptionViewHolder(
            ViewGroup parent,
            Function1<? super ItemAction, Unit> actionListener
    ) {
        // The base class stores actionListener. OptionClickListener reads it from this holder to
        // report clicks.
        super(parent, com.meldelia.levelup.ui.R.layout.levelup_item_developer_menu_option, actionListener);
        clickArea = itemView.findViewById(com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_click);
        selectedRadio = (RadioButton) itemView.findViewById(com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_selected);
        titleView = (TextView) itemView.findViewById(com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_title);
    }
}
