/*
 * Builds the view holder for each row of the order-ahead menu list by turning an integer view type
 * into one of five holder classes. Every holder gets the same event callback passed to the
 * constructor, so clicks in any row type reach one place.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;

public final class GridAdapter extends ViewHolderFactory<OrderAheadMenuItem, OrderAheadMenuEvent> {
    public GridAdapter(Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override // com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory
    public final EventViewHolder<OrderAheadMenuItem, OrderAheadMenuEvent> createViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Mapping: 1 grid item, 2 price list item, 3 list item, 4 list item card, 5
        // suggested-order grid cell; each new holder receives the parent group and the shared
        // eventSender field from ViewHolderFactory.
        switch (viewType) {
            case 1:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                return (EventViewHolder) new GridItemViewHolder(viewGroup, this.eventSender);
            case 2:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                return (EventViewHolder) new PriceListItemViewHolder(viewGroup, this.eventSender);
            case 3:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                return (EventViewHolder) new ListItemViewHolder(viewGroup, this.eventSender);
            case 4:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                return (EventViewHolder) new ListItemCardViewHolder(viewGroup, this.eventSender);
            case 5:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                return (EventViewHolder) new GridItemHolder(viewGroup, this.eventSender);
            default:
                // Any other value, such as 0 or 6, fails fast here with the offending number
                // quoted in the message instead of returning null.
                throw new IllegalArgumentException("Invalid item view type \"" + viewType + "\"");
        }
    }
}
