package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.net.api.SingleErrorHandling;

import io.b.q;
import io.b.s;
import io.b.t;

/**
 * Maps each Menu to a MenuSuccess first, then hands the mapped source to
 * SingleErrorHandling.onErrorReturn with MenuErrorMapper, which builds a MenuError from a
 * Throwable.
 */
public final class MenuResultTransformer<Upstream, Downstream>
        implements t<Menu, MenuRepository.MenuResult> {
    public static final MenuResultTransformer INSTANCE;

    @Override public final s a(final q source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        final q successes = source.a(MenuSuccessMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(successes, "source.map<Result> { Result.Success(it) }");
        return (s) SingleErrorHandling.onErrorReturn(successes, MenuErrorMapper.INSTANCE);
    }

    MenuResultTransformer() { }

    static {
        INSTANCE = new MenuResultTransformer();
    }
}
