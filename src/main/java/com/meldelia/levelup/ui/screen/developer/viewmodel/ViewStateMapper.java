/*
 * Stateless RxJava mapping function that copies the environment list and the selected environment
 * from a DeveloperMenuModels.Result into a new DeveloperMenuState; one shared INSTANCE serves
 * every caller.
 */
package com.meldelia.levelup.ui.screen.developer.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuModels;
import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuState;

import io.reactivex.functions.Function;

final class ViewStateMapper<T, R> implements Function<T, R> {
    public static final ViewStateMapper INSTANCE = new ViewStateMapper<>();

    @Override
    public final Object apply(Object value) {
        // Any input that is not a Result fails here with a ClassCastException.
        DeveloperMenuModels.Result input = (DeveloperMenuModels.Result) value;
        Intrinsics.checkParameterIsNotNull(input, "it");
        return new DeveloperMenuState(input.environments, input.selectedEnvironment);
    }
}
