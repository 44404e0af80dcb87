/*
 * Holds one complete snapshot of the menu item form: the rows to show, the option selection they
 * were built from, the item's name, its formatted total and the action the screen should take
 * next. States are built through create and changed only through copy, which makes a new state, so
 * a state never changes once made. Value equality over all five parts lets two successive states
 * be compared.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.amount.FormattedAmount;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * What the menu item form shows: its rows, the selections behind them, the item's name, its total
 * and what the screen is to do next.
 */
public final class MenuItemFormState {
    public final List<MenuItemField> items;
    public final OrderAheadOptionSelection optionSelectionHelper;
    public final String description;
    public final FormattedAmount amount;
    public final MenuItemAction action;

    /**
     * Private, so create and copy are the only ways to make a state, and both go through the two
     * null checks.
     */
    private MenuItemFormState(List<? extends MenuItemField> items, OrderAheadOptionSelection optionSelectionHelper,
                              String description, FormattedAmount amount, MenuItemAction action) {
        super();
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(optionSelectionHelper, "optionSelectionHelper");
        // The cast does not copy the list. The state shares the caller's list, and later changes
        // to that list show through items.
        this.items = (List<MenuItemField>) items;
        this.optionSelectionHelper = optionSelectionHelper;
        this.description = description;
        this.amount = amount;
        this.action = action;
    }

    /**
     * A plain factory. It passes its arguments straight to the private constructor.
     */
    public static MenuItemFormState create(List<? extends MenuItemField> items,
                                           OrderAheadOptionSelection optionSelectionHelper, String description,
                                           FormattedAmount amount, MenuItemAction action) {
        return new MenuItemFormState(items, optionSelectionHelper, description, amount, action);
    }

    /**
     * Each set bit of mask keeps the matching value of state, in argument order (1 items, 2
     * optionSelectionHelper, 4 description, 8 amount, 16 action); a clear bit takes the argument.
     */
    public static MenuItemFormState copy(MenuItemFormState state, List<? extends MenuItemField> items,
                                         OrderAheadOptionSelection optionSelectionHelper, String description,
                                         FormattedAmount amount, MenuItemAction action, int mask) {
        // For example, a mask of 14 (2 | 4 | 8) keeps the helper, description and amount and takes
        // the new items and action from the arguments. A clear bit 2 with a null helper argument
        // makes the constructor throw.
        return new MenuItemFormState(
                (mask & 1) != 0 ? state.items : items,
                (mask & 2) != 0 ? state.optionSelectionHelper : optionSelectionHelper,
                (mask & 4) != 0 ? state.description : description,
                (mask & 8) != 0 ? state.amount : amount,
                (mask & 16) != 0 ? state.action : action);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItemFormState)) {
            return false;
        }
        MenuItemFormState other = (MenuItemFormState) o;
        return Intrinsics.areEqual(items, other.items)
                && Intrinsics.areEqual(optionSelectionHelper, other.optionSelectionHelper)
                && Intrinsics.areEqual(description, other.description)
                && Intrinsics.areEqual(amount, other.amount) && Intrinsics.areEqual(action, other.action);
    }

    @Override
    public int hashCode() {
        // Items and the helper are checked non-null at construction, so only the last three fields
        // need a null guard.
        int result = items.hashCode();
        result = result * 31 + optionSelectionHelper.hashCode();
        result = result * 31 + (description != null ? description.hashCode() : 0);
        result = result * 31 + (amount != null ? amount.hashCode() : 0);
        return result * 31 + (action != null ? action.hashCode() : 0);
    }
}
