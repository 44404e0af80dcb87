/*
 * Represents the answer to a required change. Accept carries whether the cart should be cleared,
 * and Reject carries the ChangeRequiredReason that was turned down. The private no-argument
 * constructor, reached only through the public byte overload, keeps subclasses to the single path
 * through this constructor. The fields are package-private, so code in this package reads them
 * directly. Both subclasses define value equality and a hash that agrees with it.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.ui.screen.orderaheadmenu.ChangeRequiredReason;

import kotlin.jvm.internal.Intrinsics;

/**
 * An action is either an Accept or a Reject. Subclasses call the byte constructor, and its value
 * is ignored.
 */
public abstract class Decision {
    private Decision() {
    }

    public Decision(byte b) {
        this();
    }

    /**
     * Accepting carries whether the cart is to be cleared.
     */
    public static final class Accept extends Decision {
        final boolean shouldClearCart;

        public Accept(boolean z) {
            super((byte) 0);
            this.shouldClearCart = z;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                // Two Accepts are equal when they agree on shouldClearCart, so Accept(true) equals
                // any other Accept(true).
                return (obj instanceof Accept) && this.shouldClearCart == ((Accept) obj).shouldClearCart;
            }
            return true;
        }

        public String toString() {
            return "Accept(shouldClearCart=" + this.shouldClearCart + ")";
        }

        /**
         * Returns 1 for true and 0 for false, which agrees with equals.
         */
        public int hashCode() {
            boolean z = this.shouldClearCart;
            if (z) {
                return 1;
            }
            return z ? 1 : 0;
        }
    }

    public static final class Reject extends Decision {
        final ChangeRequiredReason reason;

        /**
         * The reason must not be null.
         */
        public Reject(ChangeRequiredReason menuEvent) {
            super((byte) 0);
            // Because this check rejects null, every Reject that gets built has a non-null reason,
            // which equals compares through Intrinsics.areEqual.
            Intrinsics.checkParameterIsNotNull(menuEvent, "reason");
            this.reason = menuEvent;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof Reject) && Intrinsics.areEqual(this.reason, ((Reject) obj).reason);
            }
            return true;
        }

        public String toString() {
            return "Reject(reason=" + this.reason + ")";
        }

        public int hashCode() {
            ChangeRequiredReason menuEvent = this.reason;
            if (menuEvent != null) {
                return menuEvent.hashCode();
            }
            return 0;
        }
    }
}
