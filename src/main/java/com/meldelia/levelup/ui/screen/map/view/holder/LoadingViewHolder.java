/*
 * Holds the map list's loading row, which carries no item data, so binding changes nothing in the
 * view.
 */
package com.meldelia.levelup.ui.screen.map.view.holder;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.screen.map.view.MapItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

/**
 * Responsible for binding a {@link MapItem.LoadingItem} in the map view.
 *
 * @see MapItem.LoadingItem
 */
public final class LoadingViewHolder extends EventViewHolder<MapItem.LoadingItem, MapEvent> {

    /**
     * LoadingItem has no fields and exists only as INSTANCE, so the only work is the null check on
     * the argument.
     */
    @Override
    public final void bind(MapItem.LoadingItem loadingItem) {
        Intrinsics.checkParameterIsNotNull(loadingItem, "item");
    }

    /**
     * Uses the loading row layout and attaches no click listener, so this row never sends a
     * MapEvent.
     */
    public LoadingViewHolder(ViewGroup viewGroup, Function1<? super MapEvent, Unit> eventHandler) {
        super(viewGroup, R.layout.levelup_map_list_item_loading, eventHandler);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventHandler, "eventSender");
    }

}
