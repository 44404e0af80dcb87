/*
 * Wraps one nullable uuid string. Equality and hash follow the string's content, so wrappers with
 * the same text are interchangeable.
 */
package com.meldelia.levelup.di;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a uuid. */
public final class UuidParameter {

    /** UUID. */
    final String uuid;

    public UuidParameter(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public final boolean equals(Object obj) {
        // Strings compare by content, and two null uuids are equal, matching the 0 that hashCode
        // returns for null.
        if (this != obj) {
            if (obj instanceof UuidParameter) {
                UuidParameter uParam = (UuidParameter) obj;
                if (Intrinsics.areEqual((Object) uuid, (Object) uParam.uuid)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.uuid;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "UuidParameter(uuid=" + uuid + ")";
    }
}
