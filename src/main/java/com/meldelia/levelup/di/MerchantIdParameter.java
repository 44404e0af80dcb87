package com.meldelia.levelup.di;

/** Wrapper class for passing a LevelUp merchant id. */
public final class MerchantIdParameter {

    /** Merchant id. */
    long merchantId;

    /**
     * Equal when the ids match. An unassigned id is 0, so unassigned parameters compare equal.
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
        // Same folding as Long.hashCode. For example, id 4294967297 gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public final String toString() {
        return "MerchantIdParameter(id=" + merchantId + ")";
    }
}
