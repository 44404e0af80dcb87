/*
 * Wraps a required activity in a value object. The constructor rejects null, and equality, hash
 * and text all delegate to the wrapped activity.
 */
package com.meldelia.levelup.di;

import android.support.v7.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationHelperParameter {

    /** The activity. */
    final AppCompatActivity activity;

    public NavigationHelperParameter(AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal when the activities are equal by their own equals; hashCode uses the activity's
        // hash so equal wrappers share it.
        if (this != other) {
            if (other instanceof NavigationHelperParameter) {
                NavigationHelperParameter parameter = (NavigationHelperParameter) other;
                if (Intrinsics.areEqual(activity, parameter.activity)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        AppCompatActivity activity = this.activity;
        if (activity != null) {
            return activity.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NavigationHelperParameter(activity=" + activity + ")";
    }
}
