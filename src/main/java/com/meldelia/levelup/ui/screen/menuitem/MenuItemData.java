/*
 * Carries the menu item being edited together with the option selection, quantity and instructions
 * chosen so far, all as fixed values.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;

import kotlin.jvm.internal.Intrinsics;

/**
 * The menu item the user is choosing, with the options, quantity and instructions chosen so far.
 */
public final class MenuItemData {
    public final MenuItem menuItem;
    public final OrderAheadOptionSelection nestedOptionHelper;
    public final int quantity;
    public final String instructions;

    public MenuItemData(MenuItem menuItem, OrderAheadOptionSelection nestedOptionHelper, int quantity,
                        String instructions) {
        super();
        // Both checks throw when given null, so menuItem and nestedOptionHelper are never null.
        // Quantity and instructions are not checked, and instructions may be null.
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        Intrinsics.checkParameterIsNotNull(nestedOptionHelper, "nestedOptionHelper");
        this.menuItem = menuItem;
        this.nestedOptionHelper = nestedOptionHelper;
        this.quantity = quantity;
        this.instructions = instructions;
    }
}
