/*
 * Converts a domain DeveloperMenuState into the DeveloperMenuViewState that the screen renders,
 * building its item list from the available environments and the selected one.
 */
package com.meldelia.levelup.ui.screen.developer.mapper;

import com.meldelia.levelup.common.reducer.DeveloperMenuReducerState;
import com.meldelia.levelup.ui.screen.developer.builder.DeveloperMenuViewStateBuilder;
import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuState;
import com.meldelia.levelup.ui.screen.developer.viewmodel.DeveloperMenuViewState;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperMenuStateMapper implements DeveloperMenuReducerState {
    @Override
    public final Object reduce(Object obj) {
        // The cast runs before the null check, so an argument of another type fails with
        // ClassCastException, while a null passes the cast and is rejected by the check.
        DeveloperMenuState developerMenuState = (DeveloperMenuState) obj;
        Intrinsics.checkParameterIsNotNull(developerMenuState, "domainState");
        return new DeveloperMenuViewState(new DeveloperMenuViewStateBuilder(developerMenuState.environments, developerMenuState.selectedEnvironment).items);
    }
}
