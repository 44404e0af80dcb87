/*
 * Models the states the edit delivery address screen can be in: idle, started with a title,
 * showing an error, finishing with an address, or dismissed. The private constructor limits
 * subclasses to the nested ones, so a consumer can check each case with instanceof. Started, Error
 * and Finish carry values and compare by them, keeping equal states equal even when they are built
 * separately; Dismissed and Idle are single instances compared by identity. Hash codes are derived
 * from the same fields that equals compares.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.UserAddress;

/**
 * The status of the screen.
 */
public abstract class ScreenStatus {
    private ScreenStatus() {
    }

    public static final class Dismissed extends ScreenStatus {

        public static final Dismissed INSTANCE = new Dismissed();

        /**
         * Private so INSTANCE is the only Dismissed and the inherited identity equality is enough.
         */
        private Dismissed() {
        }
    }

    /**
     * The screen is currently running.
     */
    public static final class Started extends ScreenStatus {
        /**
         * The title to show.
         */
        final int titleResId;

        public Started(int titleResId) {
            this.titleResId = titleResId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Started)) {
                return false;
            }
            // Two Started statuses are equal exactly when their title ids match.
            return titleResId == ((Started) o).titleResId;
        }

        @Override
        public final int hashCode() {
            // Uses the id itself as the hash, which agrees with equals comparing only that field.
            return titleResId;
        }

        @Override
        public final String toString() {
            return "Started(titleResId=" + titleResId + ")";
        }
    }

    public static final class Error extends ScreenStatus {
        /**
         * The title of the error to display.
         */
        final int errorTitleResId;

        /**
         * The message of the error to display.
         */
        final int errorMessageResId;

        public Error(int errorTitleResId, int errorMessageResId) {
            this.errorTitleResId = errorTitleResId;
            this.errorMessageResId = errorMessageResId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Error)) {
                return false;
            }
            Error other = (Error) o;
            // Both ids must match; an Error never equals a Started even when the ids coincide,
            // since the instanceof check fails first.
            return errorTitleResId == other.errorTitleResId
                    && errorMessageResId == other.errorMessageResId;
        }

        @Override
        public final int hashCode() {
            // Combines the ids as title * 31 + message, wrapping on int overflow; for example ids
            // 2 and 3 give 2 * 31 + 3 = 65, while 3 and 2 give 95, so swapping them changes the
            // hash.
            return errorTitleResId * 31 + errorMessageResId;
        }

        @Override
        public final String toString() {
            return "Error(errorTitleResId=" + errorTitleResId + ", errorMessageResId="
                    + errorMessageResId + ")";
        }
    }

    public static final class Finish extends ScreenStatus {
        /**
         * The address to return. May be {@code null}.
         */
        final UserAddress userAddress;

        public Finish(UserAddress userAddress) {
            this.userAddress = userAddress;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Finish)) {
                return false;
            }
            // Null-safe, so two Finish statuses that both hold a null address are equal, and a
            // null address hashes to 0 below.
            return Intrinsics.areEqual(userAddress, ((Finish) o).userAddress);
        }

        @Override
        public final int hashCode() {
            return userAddress != null ? userAddress.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "Finish(userAddress=" + userAddress + ")";
        }
    }

    public static final class Idle extends ScreenStatus {
        public static final Idle INSTANCE = new Idle();

        /**
         * Private so INSTANCE is the only Idle; equality is by identity.
         */
        private Idle() {
        }
    }
}
