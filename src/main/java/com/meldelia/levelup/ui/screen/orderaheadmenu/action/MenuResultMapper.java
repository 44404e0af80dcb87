/*
 * Maps each menu action to a new default Result with no hidden categories; the action's menu is
 * not read.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.jvm.internal.Intrinsics;

final class MenuResultMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final MenuResultMapper instance = new MenuResultMapper();

    @Override
    public final Object apply(Object it) {
        // The cast throws ClassCastException for anything other than a MenuLoader.Action.
        Intrinsics.checkParameterIsNotNull((MenuLoader.Action) it, "it");
        return new MenuLoader.Result();
    }
}
