package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import io.b.j_2;
import io.b.m;
import io.b.n;

final class MenuTransformer<Upstream, Downstream> implements n<MenuLoader.Action,
        MenuLoader.Result> {
    public static final MenuTransformer instance = new MenuTransformer();

    /**
     * Applies MenuResultMapper to every incoming action.
     */
    @Override
    public final m a(j_2 it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return (m) it.b((io.b.e.e_2) MenuResultMapper.instance);
    }
}
