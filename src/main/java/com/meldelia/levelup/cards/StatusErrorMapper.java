/*
 * Stateless singleton used by the status router's onErrorReturn. It turns any fetch, save or
 * mapping failure into an ErrorState, so the outer flatMapSingle stream keeps running after a
 * failed request.
 */
package com.meldelia.levelup.cards;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class StatusErrorMapper<T, R> implements Func1 {
    public static final StatusErrorMapper INSTANCE;

    @Override
    public final Object call(final Object o) {
        final Throwable throwable = (Throwable)o;
        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
        return CampaignStatusState.Companion.fromError(throwable);
    }

    static {
        INSTANCE = new StatusErrorMapper<Object, Object>();
    }
}
