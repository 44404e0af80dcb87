/*
 * Stateless singleton used in onErrorReturn to convert a failed fetch's Throwable into an
 * AppConstantsError holding that throwable and its message, so the Single emits a state instead of
 * failing.
 */
package com.meldelia.levelup.cards;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class AppConstantsErrorMapper<T, R> implements Func1 {
    public static final AppConstantsErrorMapper INSTANCE;

    @Override
    public final Object call(final Object o) {
        final Throwable t = (Throwable)o;
        Intrinsics.checkExpressionValueIsNotNull(t, "it");
        return AppConstantsState.Companion.fromError(t);
    }

    static {
        INSTANCE = new AppConstantsErrorMapper();
    }
}
