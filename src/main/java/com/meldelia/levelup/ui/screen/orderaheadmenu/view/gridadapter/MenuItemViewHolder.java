package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;

/**
 * Generic view holder for a menu list item.
 *
 * @param <T> the bound item type
 */
public abstract class MenuItemViewHolder<T> extends EventViewHolder<T, OrderAheadMenuEvent> {

    /**
     * Create a new view holder for a menu list item.
     *
     * @param viewGroup the {@link ViewGroup} to inflate the {@link View} within
     * @param eventSender event subscription object
     */
    public MenuItemViewHolder(@NonNull final ViewGroup viewGroup,
                              @NonNull final Function1<? super OrderAheadMenuEvent, Unit> eventSender) {

        // Every subclass shares this layout, so the view ids they look up must exist in
        // levelup_menu_list_item.
        super(viewGroup, R.layout.levelup_menu_list_item, eventSender);
    }

    /**
     * Forward clicks on the item view to {@link #onItemClick(Object)}.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public void bind(@NonNull final T item) {
        // The listener is replaced on each bind, so a recycled holder reports the item it
        // currently shows. Subclasses that override bind must call super.bind to keep clicks
        // working.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View view) {
                onItemClick(item);
            }
        });
    }

    /**
     * Handle a click on one of the list items.
     *
     * @param item the bound item
     */
    @UiThread
    public abstract void onItemClick(final T item);
}
