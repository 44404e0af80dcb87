/*
 * Wraps a primitive location id, so equality is a plain numeric comparison and the hash folds the
 * long into an int.
 */
package com.meldelia.levelup.di;

/** Wrapper class for passing a LevelUp location id. */
public final class LocationIdParameter {

    /** Location id. */
    final long locationId;

    public LocationIdParameter(long locationId) {
        this.locationId = locationId;
    }

    /**
     * Equal when the ids match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LocationIdParameter) {
                LocationIdParameter other = (LocationIdParameter) o;
                if (locationId == other.locationId) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long id = locationId;
        // Same folding as Long.hashCode. For example, id 5 gives 5, and id 4294967296 (1 shifted
        // left 32) gives 4294967297, which truncates to 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public final String toString() {
        return "LocationIdParameter(id=" + locationId + ")";
    }
}
