package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.jvm.functions.Function1;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;

/** Singleton function that matches form fields with a type of eight. */
final class StatusEightPredicate implements Function1 {
    /**
     * The predicate holds no state, so one shared instance serves every caller.
     */
    public static final StatusEightPredicate INSTANCE = new StatusEightPredicate();

    StatusEightPredicate() { }

    @Override
    public Object invoke(final Object input) {
        final MenuItemField item = (MenuItemField) input;

        // Returned as a boxed Boolean because the interface method returns Object.
        return item.type == 8;
    }
}
