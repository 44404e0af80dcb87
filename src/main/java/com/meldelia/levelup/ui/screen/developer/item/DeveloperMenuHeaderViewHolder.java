/*
 * Inflates the developer-menu header layout and keeps its title TextView. On each bind it writes
 * the bound header item's title into that view.
 */
package com.meldelia.levelup.ui.screen.developer.item;

import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.b.items.ItemViewHolder;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;

/**
 * View holder for a [DeveloperMenuHeaderItem] item.
 */
public final class DeveloperMenuHeaderViewHolder extends ItemViewHolder {

    /** Title of this header */
    private final TextView titleView;

    @Override
    public final void bindItem(Item item) {
        // The cast throws ClassCastException for any other Item type, so this holder may only be
        // bound to DeveloperMenuHeaderItem instances.
        DeveloperMenuHeaderItem headerItem = (DeveloperMenuHeaderItem) item;
        ExtraInfoFactory.bindText(titleView, headerItem.title);
    }

    public DeveloperMenuHeaderViewHolder(ViewGroup parent) {
        super(parent, com.meldelia.levelup.ui.R.layout.levelup_item_developer_menu_header);
        titleView = (TextView) itemView.findViewById(com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_header_title);
    }
}
