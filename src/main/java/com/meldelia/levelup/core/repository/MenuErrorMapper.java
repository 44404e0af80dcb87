/*
 * Builds a MenuError from a Throwable. MenuResultTransformer hands it to onErrorReturn so that a
 * failed fetch becomes a value.
 */
package com.meldelia.levelup.core.repository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MenuErrorMapper extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final MenuErrorMapper INSTANCE;

    @Override public final Object invoke(final Object o) {
        final Throwable it = (Throwable) o;
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new MenuRepository.MenuResult.MenuError(it);
    }

    MenuErrorMapper() {
        // Arity 1, for a function of one argument.
        super(1);
    }

    static {
        INSTANCE = new MenuErrorMapper();
    }
}
