/*
 * Stateless singleton that wraps each fetched AppConstants in an AppConstantsSuccess state. A null
 * value fails the not-null checks by throwing, and the onErrorReturn that follows this map in
 * AppConstantsMapper turns that into an error state.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.AppConstants;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class AppConstantsSuccessMapper<T, R> implements Func1<T, R> {
    public static final AppConstantsSuccessMapper INSTANCE;

    @Override
    public final Object call(final Object o) {
        final AppConstants appConstants = (AppConstants)o;
        final AppConstants appConstants2 = appConstants;
        Intrinsics.checkExpressionValueIsNotNull(appConstants2, "it");
        Intrinsics.checkParameterIsNotNull(appConstants2, "appConstants");
        return new AppConstantsState.AppConstantsSuccess(appConstants2);
    }

    static {
        INSTANCE = new AppConstantsSuccessMapper();
    }
}
