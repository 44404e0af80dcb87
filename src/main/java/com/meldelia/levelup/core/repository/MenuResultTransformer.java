/*
 * Turns a Single of Menu into a Single of MenuResult. Each emitted Menu is first wrapped by
 * MenuSuccessMapper. SingleErrorHandling.onErrorReturn is then given MenuErrorMapper, which builds
 * a MenuError from a failure. MenuRepository.linkedMenu applies the shared INSTANCE through
 * compose.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.net.api.SingleErrorHandling;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class MenuResultTransformer<Upstream, Downstream>
        implements SingleTransformer<Menu, MenuRepository.MenuResult> {
    public static final MenuResultTransformer INSTANCE;

    @Override public final SingleSource apply(final Single source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        final Single successes = source.map(MenuSuccessMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(successes, "source.map<Result> { Result.Success(it) }");
        return (SingleSource) SingleErrorHandling.onErrorReturn(successes, MenuErrorMapper.INSTANCE);
    }

    MenuResultTransformer() { }

    static {
        INSTANCE = new MenuResultTransformer();
    }
}
