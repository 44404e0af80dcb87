/*
 * Builds the ViewHolder for each row of a menu item screen. It maps an integer view type to one
 * holder class and gives that holder the parent ViewGroup and the event callback passed in at
 * construction. The callback goes to the base ViewHolderFactory, and every created holder gets it
 * through that class's eventSender field, so all rows report user actions as MenuItemEvent values
 * through one function.
 */
package com.meldelia.levelup.ui.screen.menuitem.view;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.view.options.AdditionalInstructionsViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.BannerViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.CheckBoxViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.CounterViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.InstructionsViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.MoreViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.OptionGroupViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.QuantityViewHolder;
import com.meldelia.levelup.ui.screen.menuitem.view.options.SingleItemViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;

/**
 * Provides Views and ViewHolders for binding to MenuItemFields.
 */
public final class MenuItemAdapter extends ViewHolderFactory<MenuItemField, MenuItemEvent> {
    /**
     * The superclass stores the eventSender, and every holder this factory creates shares it.
     */
    public MenuItemAdapter(Function1<? super MenuItemEvent, Unit> eventSender) {
        super(eventSender);
    }

    @Override
    public final EventViewHolder<MenuItemField, MenuItemEvent> createViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Each type from 1 to 9 creates a new holder of exactly one class. A new row kind needs
        // its own case here.
        switch (itemViewType) {
            case 1:
                return new BannerViewHolder(viewGroup, eventSender);
            case 2:
                return new OptionGroupViewHolder(viewGroup, eventSender);
            case 3:
                return new QuantityViewHolder(viewGroup, eventSender);
            case 4:
                return new SingleItemViewHolder(viewGroup, eventSender);
            case 5:
                return new CheckBoxViewHolder(viewGroup, eventSender);
            case 6:
                return new MoreViewHolder(viewGroup, eventSender);
            case 7:
                return new CounterViewHolder(viewGroup, eventSender);
            case 8:
                return new AdditionalInstructionsViewHolder(viewGroup, eventSender);
            case 9:
                return new InstructionsViewHolder(viewGroup, eventSender);
            default:
                // Any other value, including 0 or a negative number, throws instead of returning
                // null, so an unmapped type fails when the holder is created.
                throw new IllegalArgumentException("Invalid item view type \"" + itemViewType + "\"");
        }
    }
}
