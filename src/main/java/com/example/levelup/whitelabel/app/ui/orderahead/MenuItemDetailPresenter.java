/*
 * Option adapter for the menu item detail screen that lists only an item's visible option groups
 * and expands the first of them. The long constructor passes everything to the base. The short one
 * uses firstOptionGroupId(menuItem) as the expanded group and marks the state as initialized.
 */
package com.example.levelup.whitelabel.app.ui.orderahead;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.ui.orderahead.OrderAheadItemAdapter;
import com.meldelia.levelup.ui.orderahead.OrderAheadSelectionState;

public final class MenuItemDetailPresenter extends OrderAheadItemAdapter {
    
    public MenuItemDetailPresenter(final Context context,
                                   final MenuItem menuItem,
                                   final OrderAheadCartItem cartItem,
                                   final Long expandedGroupId,
                                   final boolean initialized,
                                   final OrderAheadSelectionState menuCallback,
                                   final String calories) {
        super(context, menuItem, cartItem, expandedGroupId, initialized, menuCallback, calories);
        // These null checks run only after the base constructor has already received the values.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        Intrinsics.checkParameterIsNotNull(cartItem, "cartItem");
        Intrinsics.checkParameterIsNotNull(menuCallback, "menuCallback");
        Intrinsics.checkParameterIsNotNull(calories, "calories");
    }
    
    public MenuItemDetailPresenter(final Context context, final MenuItem menuItem, final OrderAheadCartItem cartItem, final OrderAheadSelectionState menuCallback, final String calories) {
        this(context, menuItem, cartItem, firstOptionGroupId(menuItem), true, menuCallback, calories);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        Intrinsics.checkParameterIsNotNull(cartItem, "cartItem");
        Intrinsics.checkParameterIsNotNull(menuCallback, "menuCallback");
        Intrinsics.checkParameterIsNotNull(calories, "calories");
    }
    
    @Override
    public final void addOptionGroups(final MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        Long expandedGroupId = null;
        // Groups are added in the item's order, skipping hidden ones, and the id of the first
        // group added becomes the expanded one. Example: hidden A followed by B and C adds B and C
        // and expands B. If every group is hidden, nothing is added and expandedGroupId becomes
        // null, replacing whatever value it held.
        for (final MenuOptionGroup optionGroup : menuItem.getOptionGroups()) {
            if (optionGroup.isHidden()) {
                continue;
            }
            this.addOptionGroup(optionGroup);
            if (expandedGroupId == null) {
                expandedGroupId = optionGroup.getId();
            }
        }
        this.expandedGroupId = expandedGroupId;
    }
}
