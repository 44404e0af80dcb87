/*
 * Builds the developer menu's view state once, when the object is constructed. It lists every
 * Environment value, reads the currently selected one from EnvironmentManager, and passes that
 * pair through ViewStateMapper and then the injected reducer. The resulting stream is wrapped in a
 * StateStream, which the screen observes through the public viewState field. Nothing feeds new
 * values in later, so a change of environment only shows up in a newly built view model.
 */
package com.meldelia.levelup.ui.screen.developer.viewmodel;

import android.arch.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.environment.Environment;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.common.reducer.DeveloperMenuReducerState;
import com.meldelia.levelup.ui.lifecycle.StateStream;
import com.meldelia.levelup.ui.lifecycle.StateStreams;
import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuModels;
import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuState;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.collections.ArraysKt;

import java.util.List;

public final class DeveloperMenuViewModel extends ViewModel {
    private final DeveloperMenuModels environmentUseCase;
    private final DeveloperMenuReducerState<DeveloperMenuState, DeveloperMenuViewState> viewStateReducer;
    public final StateStream<DeveloperMenuViewState> viewState;

    public DeveloperMenuViewModel(DeveloperMenuModels environmentUseCase, DeveloperMenuReducerState<DeveloperMenuState, DeveloperMenuViewState> viewStateReducer) {
        Intrinsics.checkParameterIsNotNull(environmentUseCase, "environmentUseCase");
        Intrinsics.checkParameterIsNotNull(viewStateReducer, "viewStateReducer");
        this.environmentUseCase = environmentUseCase;
        this.viewStateReducer = viewStateReducer;
        // Environment.values() returns the constants in declaration order, so the menu lists them
        // in that order.
        List list = ArraysKt.toList(Environment.values());
        EnvironmentManager environmentManager = EnvironmentManager.INSTANCE;
        Environment selectedEnvironment = EnvironmentManager.currentEnvironment();
        // Observable.just emits this single Result and completes, so the chain below produces
        // exactly one view state.
        Observable inputSingle = Observable.just(new DeveloperMenuModels.Result(list, selectedEnvironment));
        Intrinsics.checkExpressionValueIsNotNull(inputSingle, "Observable.just(Result(a…, selectedEnvironment()))");
        // Result first becomes a DeveloperMenuState through ViewStateMapper. The reducer then turns
        // that state into the view state the screen renders.
        Observable viewStates = inputSingle.map((Function) ViewStateMapper.INSTANCE).map((Function) new Function() {
            @Override
            public final Object apply(Object value) {
                DeveloperMenuState state = (DeveloperMenuState) value;
                Intrinsics.checkParameterIsNotNull(state, "it");
                return (DeveloperMenuViewState) DeveloperMenuViewModel.getViewStateReducer(DeveloperMenuViewModel.this).reduce(state);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(viewStates, "createViewStateObservable()");
        // The stream is fully assembled before the constructor returns, so viewState can be
        // observed as soon as the object exists.
        viewState = StateStreams.create(viewStates);
    }

    /**
     * Static accessor that lets the anonymous mapping function above reach the private reducer.
     */
    public static final DeveloperMenuReducerState getViewStateReducer(DeveloperMenuViewModel model) {
        return model.viewStateReducer;
    }
}
