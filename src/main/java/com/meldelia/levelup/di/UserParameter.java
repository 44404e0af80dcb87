/*
 * Wraps one nullable user, with equality, hash and text all taken from that user.
 */
package com.meldelia.levelup.di;

import com.meldelia.levelup.core.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class UserParameter {

    /** User. */
    final User user;

    public UserParameter(User user) {
        this.user = user;
    }

    @Override
    public final boolean equals(Object other) {
        // Two wrappers holding null are equal, matching the 0 that hashCode returns for a null
        // user.
        if (this != other) {
            if (other instanceof UserParameter) {
                UserParameter parameter = (UserParameter) other;
                if (Intrinsics.areEqual(user, parameter.user)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        User user = this.user;
        if (user != null) {
            return user.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "UserParameter(user=" + user + ")";
    }
}
