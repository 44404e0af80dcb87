/*
 * Wraps each emitted Menu in a MenuSuccess. It is the map step MenuResultTransformer runs before
 * error handling.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.Menu;

import io.reactivex.functions.Function;

final class MenuSuccessMapper<T, R> implements Function<T, R> {
    public static final MenuSuccessMapper INSTANCE;

    @Override public final R apply(final T it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // A value that is not a Menu fails this cast.
        return (R) new MenuRepository.MenuResult.MenuSuccess((Menu) it);
    }

    static {
        INSTANCE = new MenuSuccessMapper();
    }
}
