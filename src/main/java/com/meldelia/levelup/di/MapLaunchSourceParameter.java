/*
 * Wraps one nullable map launch source in a value object. Equality, hash and text all come from
 * that single field, so two wrappers holding equal sources compare equal and hash alike.
 */
package com.meldelia.levelup.di;

import com.meldelia.levelup.ui.presenter.order.FulfillmentType;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a map launch source. */
public final class MapLaunchSourceParameter {

    /** The launch source. */
    final FulfillmentType launchSource;

    public MapLaunchSourceParameter(FulfillmentType launchSource) {
        this.launchSource = launchSource;
    }

    @Override
    public final boolean equals(Object o) {
        // Intrinsics.areEqual treats two null sources as equal, and hashCode returns 0 for null so
        // the two methods stay consistent.
        if (this != o) {
            if (o instanceof MapLaunchSourceParameter) {
                MapLaunchSourceParameter other = (MapLaunchSourceParameter) o;
                if (Intrinsics.areEqual(launchSource, other.launchSource)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        FulfillmentType launchSource = this.launchSource;
        if (launchSource != null) {
            return launchSource.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "MapLaunchSourceParameter(launchSource=" + launchSource + ")";
    }
}
