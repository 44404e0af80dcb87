/*
 * Wraps one nullable fulfillment type in a value object. Equality, hash and text all come from
 * that single field, so two wrappers holding equal types compare equal and hash alike.
 */
package com.meldelia.levelup.di;

import com.meldelia.levelup.core.repository.LocationRepository.FulfillmentType;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a fulfillment type. */
public final class FulfillmentTypeParameter {

    /* The fulfillment type. */
    final FulfillmentType fulfillmentType;

    public FulfillmentTypeParameter(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    @Override
    public final boolean equals(Object o) {
        // Intrinsics.areEqual treats two null types as equal, and hashCode returns 0 for null so
        // equal wrappers always share a hash.
        if (this != o) {
            if (o instanceof FulfillmentTypeParameter) {
                FulfillmentTypeParameter other = (FulfillmentTypeParameter) o;
                if (Intrinsics.areEqual(fulfillmentType, other.fulfillmentType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        FulfillmentType fulfillmentType = this.fulfillmentType;
        if (fulfillmentType != null) {
            return fulfillmentType.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "FulfillmentTypeParameter(fulfillmentType=" + fulfillmentType + ")";
    }
}
