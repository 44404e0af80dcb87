package com.meldelia.levelup.ui.screen.menuitem.formstate;

import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;

/**
 * {@link FormReducer} that replaces the action with {@link MenuItemAction.Clear}.
 */
public final class ClearSelectionUpdate extends FormReducer {

    /**
     * Whatever action formState held, including a pending scroll, is replaced by Clear.
     */
    @Override
    public MenuItemFormState update(final MenuItemFormState formState) {
        // 15 leaves every value but the action unchanged.
        return MenuItemFormState.copy(formState, null, null, null, null, MenuItemAction.Clear.INSTANCE, 15);
    }
}
