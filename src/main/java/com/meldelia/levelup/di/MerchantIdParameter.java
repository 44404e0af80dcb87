/*
 * Wraps a primitive merchant id, so equality is a plain numeric comparison and the hash folds the
 * long into an int.
 */
package com.meldelia.levelup.di;

/** Wrapper class for passing a LevelUp merchant id. */
public final class MerchantIdParameter {

    /** Merchant id. */
    final long merchantId;

    public MerchantIdParameter(long merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Equal when the ids match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MerchantIdParameter) {
                MerchantIdParameter other = (MerchantIdParameter) obj;
                if (merchantId == other.merchantId) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long id = merchantId;
        // Same folding as Long.hashCode. For example, id 7 gives 7, and id 4294967296 gives 1
        // after the upper and lower halves are combined and truncated.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public final String toString() {
        return "MerchantIdParameter(id=" + merchantId + ")";
    }
}
