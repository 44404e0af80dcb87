/*
 * Reducer whose update builds a new form state with MenuItemFormState.copy, passing
 * MenuItemAction.Reset.INSTANCE and nulls for the other values.
 */
package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;

public final class ResetActionReducer extends FormReducer {
    @Override
    public final MenuItemFormState update(MenuItemFormState menuItemFormState) {
        Intrinsics.checkParameterIsNotNull(menuItemFormState, "formState");
        return MenuItemFormState.copy(menuItemFormState, null, null, null, null, MenuItemAction.Reset.INSTANCE, 15);
    }
}
