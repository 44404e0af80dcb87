/*
 * Turns a tap on an option group header into an OptionGroupToggled event.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.OptionGroupToggled;

/**
 * Sends an event toggling the option group's expanded state when its header is clicked.
 */
final class OptionGroupClickListener implements View.OnClickListener {
    
    OptionGroupClickListener(final OptionGroupViewHolder viewHolder) {
        super();
        this.viewHolder = viewHolder;
    }
    
    @Override
    public final void onClick(final View v) {
        // Reads the header when the click happens, so it uses the latest bind. The state sent is
        // the inverse of expanded, e.g. expanded true sends false, and the caret itself only
        // changes in bind.
        viewHolder.sendEvent(new OptionGroupToggled(OptionGroupViewHolder.getGroupHeader(viewHolder).groupId,
                !OptionGroupViewHolder.getGroupHeader(this.viewHolder).expanded));
    }
    
    private final OptionGroupViewHolder viewHolder;
}
