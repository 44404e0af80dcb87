/*
 * Describes the tip chosen for an order as one of three exclusive forms: a fixed monetary amount,
 * a percentage, or none. The private constructor limits subclasses to these nested classes.
 * Monetary and Percent compare by their number, while NoTip is a single shared instance matched by
 * identity.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import android.support.annotation.NonNull;

/**
 * Represents a tip, either as a percentage or monetary amount.
 */
public abstract class TipAmount {
    private TipAmount() { }

    /** A tip as a monetary amount. */
    public static final class Monetary extends TipAmount {
        /** The tip amount. */
        public final long amount;

        /**
         * amount is stored as given, with no unit conversion and no check that it is positive.
         */
        public Monetary(final long amount) {
            super();
            this.amount = amount;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Monetary)) {
                return false;
            }

            final Monetary monetary = (Monetary) other;

            return amount == monetary.amount;

        }

        @Override
        public int hashCode() {
            // Folds the long into an int the way Long.hashCode does; an amount of 250, for
            // example, hashes to 250.
            return (int) (amount ^ (amount >>> 32));
        }

        @Override
        public String toString() {
            return "Monetary(amount=" + amount + ")"; //NON-NLS
        }
    }

    /** A tip amount percentage. */
    public static final class Percent extends TipAmount {
        /** The tip percent amount. */
        public final int percent;

        /**
         * percent is a whole number with no range check, so values above 100 or below 0 are
         * accepted.
         */
        public Percent(final int percent) {
            super();
            this.percent = percent;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Percent)) {
                return false;
            }

            final Percent percent1 = (Percent) other;

            return percent == percent1.percent;

        }

        @Override
        public int hashCode() {
            // The int itself is the hash, so Percent(18) hashes to 18.
            return percent;
        }

        @Override
        public String toString() {
            return "Percent(percent=" + percent + ")"; //NON-NLS
        }
    }

    /** No tip. */
    public static final class NoTip extends TipAmount {
        @NonNull
        public static final NoTip INSTANCE = new NoTip();

        private NoTip() { }
    }
}
