/*
 * Turns a stream of menu actions into results through MenuResultMapper; the shared instance holds
 * no state.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class MenuTransformer<Upstream, Downstream> implements ObservableTransformer<MenuLoader.Action,
        MenuLoader.Result> {
    public static final MenuTransformer instance = new MenuTransformer();

    @Override
    public final ObservableSource apply(Observable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // map emits exactly one Result per Action, in the same order, and starts no inner streams.
        return (ObservableSource) it.map((Function) MenuResultMapper.instance);
    }
}
