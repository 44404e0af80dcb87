package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.View;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.OptionGroupToggled;

/**
 * Sends an event toggling the option group's expanded state when its header is clicked.
 */
final class OptionGroupClickListener implements View.OnClickListener {
    
    OptionGroupClickListener(final OptionGroupViewHolder eventOuter_) {
        super();
        this.eventOuter_ = eventOuter_;
    }
    
    @Override
    public final void onClick(final View v) {
        final OptionGroupViewHolder eventOuter_ = this.eventOuter_;
        // Sends the group id and the opposite of the bound expanded state. The header changes only
        // once the model sends the new state back.
        eventOuter_.sendEvent(new OptionGroupToggled(OptionGroupViewHolder.getGroupHeader(eventOuter_).groupId,
                !OptionGroupViewHolder.getGroupHeader(this.eventOuter_).expanded));
    }
    
    private final OptionGroupViewHolder eventOuter_;
}
