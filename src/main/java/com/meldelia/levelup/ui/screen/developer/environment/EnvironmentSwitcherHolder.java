package com.meldelia.levelup.ui.screen.developer.environment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps an EnvironmentSwitcher and throws at construction if it is null.
 */
public final class EnvironmentSwitcherHolder {

    public final EnvironmentSwitcher switcher;

    public EnvironmentSwitcherHolder(EnvironmentSwitcher environmentSwitcher) {
        super();
        Intrinsics.checkParameterIsNotNull(environmentSwitcher, "environmentSwitcher");
        this.switcher = environmentSwitcher;
    }
}
