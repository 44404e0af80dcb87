/*
 * Developer-menu state made of the environment list and the saved environment. Both are required
 * during construction and compared by value, so equal states can be detected.
 */
package com.meldelia.levelup.ui.screen.developer.model;

import com.meldelia.levelup.environment.Environment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * State for the developer menu.
 */
public final class DeveloperMenuState {

    public final List<Environment> environments;

    public final Environment selectedEnvironment;

    public DeveloperMenuState(List<? extends Environment> environments, Environment selectedEnvironment) {
        super();
        Intrinsics.checkParameterIsNotNull(environments, "environments");
        Intrinsics.checkParameterIsNotNull(selectedEnvironment, "selectedEnvironment");
        // The caller's list is kept as given, not copied, so mutating it later changes this
        // state's equality and hash.
        this.environments = (List<Environment>) environments;
        this.selectedEnvironment = selectedEnvironment;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeveloperMenuState)) {
            return false;
        }
        DeveloperMenuState other = (DeveloperMenuState) o;
        // Environment lists compare element by element in order.
        return Intrinsics.areEqual(environments, other.environments)
                && Intrinsics.areEqual(selectedEnvironment, other.selectedEnvironment);
    }

    @Override
    public final int hashCode() {
        int result = environments != null ? environments.hashCode() : 0;
        return result * 31 + (selectedEnvironment != null ? selectedEnvironment.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DeveloperMenuDomainState(environments=" + environments + ", selectedEnvironment=" + selectedEnvironment + ")";
    }
}
