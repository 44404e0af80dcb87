package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.ShowMore;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.MoreItem;

final class MoreClickListener implements View.OnClickListener {
    
    MoreClickListener(final MoreViewHolder viewHolder, final MoreItem optionItem) {
        super();
        this.viewHolder = viewHolder;
        this.optionItem = optionItem;
    }
    
    @Override
    public final void onClick(final View v) {
        // Sends the group id of the item captured at bind. Nothing on screen changes here.
        this.viewHolder.sendEvent(new ShowMore(this.optionItem.groupId));
    }
    
    private final MoreViewHolder viewHolder;
    
    final MoreItem optionItem;
}
