/*
 * Wraps one nullable user address in a value object. Equality, hash and text all delegate to the
 * wrapped address, so the wrapper compares exactly as its address does.
 */
package com.meldelia.levelup.di;

import com.meldelia.levelup.core.model.UserAddress;

import kotlin.jvm.internal.Intrinsics;

/** Wrapper class for passing a [UserAddress]. */
public final class UserAddressParameter {

    /** The [UserAddress] */
    final UserAddress userAddress;

    public UserAddressParameter(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    @Override
    public final boolean equals(Object o) {
        // Two wrappers holding null are equal, which matches the 0 that hashCode returns for a
        // null address.
        if (this != o) {
            if (o instanceof UserAddressParameter) {
                UserAddressParameter userAddressParameter = (UserAddressParameter) o;
                if (Intrinsics.areEqual(userAddress, userAddressParameter.userAddress)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        UserAddress userAddress = this.userAddress;
        if (userAddress != null) {
            return userAddress.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "UserAddressParameter(userAddress=" + userAddress + ")";
    }
}
