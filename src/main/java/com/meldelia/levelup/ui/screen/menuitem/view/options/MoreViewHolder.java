/*
 * Binds the row that offers more choices for a group. bind looks up the show-more area and gives
 * it a click listener that carries the bound item, so a tap sends a ShowMore event for that item's
 * group through the callback given to the constructor.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.MoreItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MoreViewHolder extends EventViewHolder {
    
    private RelativeLayout showMoreView;
    
    @Override
    public final void bind(Object item) {
        final MoreItem moreItem = (MoreItem)item;
        this.showMoreView = this.itemView.findViewById(R.id.levelup_order_ahead_more);
        // Only the showMoreView area takes the click. The listener keeps the item bound here for
        // its group id.
        this.showMoreView.setOnClickListener(new MoreClickListener(this, moreItem));
    }
    
    public MoreViewHolder(final ViewGroup viewGroup, final Function1<? super MenuItemEvent, Unit> function1) {
        // Passes the more-row layout and the event callback to the base holder.
        super(viewGroup, R.layout.levelup_order_ahead_more, function1);
    }
}
