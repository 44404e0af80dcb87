/*
 * Holds the developer-menu model types. Result pairs the list of known environments with the saved
 * one, and neither may be null.
 */
package com.meldelia.levelup.ui.screen.developer.model;

import com.meldelia.levelup.environment.Environment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperMenuModels {

    public static final class Result {

        /** All environments known by the mobile app. */
        public final List<Environment> environments;

        /** The environment saved by the mobile app. */
        public final Environment selectedEnvironment;

        public Result(
                List<? extends Environment> environments,
                Environment selectedEnvironment
        ) {
            super();
            // Both checks throw during construction on null, so neither field is ever null, even
            // though equals and hashCode still guard against null.
            Intrinsics.checkParameterIsNotNull(environments, "environments");
            Intrinsics.checkParameterIsNotNull(selectedEnvironment, "selectedEnvironment");
            // The unchecked cast stores the caller's list itself, not a copy. Later changes to
            // that list show through this Result and change its equals and hashCode.
            this.environments = (List<Environment>) environments;
            this.selectedEnvironment = selectedEnvironment;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Result)) {
                return false;
            }
            Result other = (Result) o;
            // Equality follows List.equals, so order counts: the same environments in a different
            // order make two results unequal.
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
            return "Result(environments=" + environments + ", selectedEnvironment=" + selectedEnvironment + ")";
        }
    }
}
