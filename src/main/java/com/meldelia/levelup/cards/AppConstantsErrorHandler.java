/*
 * Stateless singleton Rx function that turns a Throwable into an AppConstantsState error through
 * AppConstantsState.Companion.fromError, so a failure becomes an emitted state and does not end
 * the stream.
 */
package com.meldelia.levelup.cards;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class AppConstantsErrorHandler<T, R> implements Func1 {
    public static final AppConstantsErrorHandler INSTANCE;

    @Override
    public final Object call(final Object o) {
        final Throwable t = (Throwable)o;
        Intrinsics.checkExpressionValueIsNotNull(t, "it");
        return AppConstantsState.Companion.fromError(t);
    }

    static {
        INSTANCE = new AppConstantsErrorHandler();
    }
}
