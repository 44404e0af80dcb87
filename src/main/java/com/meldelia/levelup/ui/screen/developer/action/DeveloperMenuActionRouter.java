/*
 * Holds the EnvironmentSwitcher that developer-menu actions go through, in a public final field.
 */
package com.meldelia.levelup.ui.screen.developer.action;

import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps an EnvironmentSwitcher and throws at construction if it is null.
 */
public final class DeveloperMenuActionRouter {

    public final EnvironmentSwitcher switcher;

    public DeveloperMenuActionRouter(EnvironmentSwitcher environmentSwitcher) {
        super();
        // The check runs before the field is set, so switcher is never null.
        Intrinsics.checkParameterIsNotNull(environmentSwitcher, "environmentSwitcher");
        this.switcher = environmentSwitcher;
    }
}
