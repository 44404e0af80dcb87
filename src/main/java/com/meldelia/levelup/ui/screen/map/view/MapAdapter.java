/*
 * Builds the view holder for each map list row from the row's view type, and hands every holder
 * the same event sender so clicks in any row reach one callback. The numbers match the ones
 * MapItem's subclasses pass to their constructor: location rows use 1, headers use 2 and the
 * loading row uses 4.
 */
package com.meldelia.levelup.ui.screen.map.view;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.screen.map.view.holder.HeaderViewHolder;
import com.meldelia.levelup.ui.screen.map.view.holder.LoadingViewHolder;
import com.meldelia.levelup.ui.screen.map.view.holder.LocationViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;

/**
 * Adapter which creates items in the map.
 * @see MapItem
 * @see MapEvent
 */
public final class MapAdapter extends ViewHolderFactory<MapItem, MapEvent> {
    /**
     * The sender goes to the base class, whose eventSender is then given to every holder built in
     * createViewHolder.
     */
    public MapAdapter(Function1<? super MapEvent, Unit> eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EventViewHolder<MapItem, MapEvent> createViewHolder(ViewGroup viewGroup,
                                                               int viewType) {
        EventViewHolder eventViewHolder;
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // View types are the ones passed to MapItem by its subclasses.
        switch (viewType) {
            case 1:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                eventViewHolder = new LocationViewHolder(viewGroup, eventSender);
                break;
            case 4:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                eventViewHolder = new LoadingViewHolder(viewGroup, eventSender);
                break;
            case 2:
                Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
                eventViewHolder = new HeaderViewHolder(viewGroup, eventSender);
                break;
            // Any other number, such as 3, has no holder and fails with an Error rather than an
            // Exception, so a new MapItem subclass needs a case here.
            default:
                throw new Error("Received unexpected item type " + viewType);
        }
        return eventViewHolder;
    }
}
