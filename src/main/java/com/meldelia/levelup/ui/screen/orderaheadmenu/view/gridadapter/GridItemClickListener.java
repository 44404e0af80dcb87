/*
 * Click handler for a suggested-order grid cell: it keeps the holder and item it was created with
 * and, on each click, sends a SuggestedOrderSelected event carrying that item's suggested order
 * through the holder's eventSender.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.view.View;

import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;

final class GridItemClickListener implements View.OnClickListener {
    final GridItemHolder holder;
    final OrderAheadMenuItem.MenuGridSuggestedOrder item;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.eventSender.invoke(new OrderAheadMenuEvent.SuggestedOrderSelected(this.item.suggestedOrder));
    }

    GridItemClickListener(GridItemHolder gridItemHolder, OrderAheadMenuItem.MenuGridSuggestedOrder menuGridSuggestedOrder) {
        this.holder = gridItemHolder;
        this.item = menuGridSuggestedOrder;
    }
}
