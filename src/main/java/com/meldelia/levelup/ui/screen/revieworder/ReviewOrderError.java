/*
 * Models the validation and error states of the order review screen as a closed set of subclasses,
 * because the private constructor lets only the nested classes extend it. States without data are
 * singletons reached through INSTANCE. Invalid, InlineError and OrderError carry message data and
 * define their own equality, hashing and toString. Companion builds the contact-info Invalid from
 * a string resource id.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.ui.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error state specific to the review order view state.
 */
@SuppressWarnings("ClassNameSameAsAncestorName")
public abstract class ReviewOrderError {
    /**
     * Static holder for the factory methods below, so callers write
     * ReviewOrderError.Companion.contactInfoRequiredError().
     */
    @NonNull
    public static final Companion Companion = new Companion();

    /**
     * Private, so the only subclasses are the nested ones below, and code that checks the type of
     * a state faces a fixed set.
     */
    private ReviewOrderError() {}

    /**
     * Empty, Cancelled, Dismissed and Loading, like the other data-free states, each have one
     * instance because their constructors are private. They do not override equals, so they are
     * identified by == against INSTANCE.
     */
    public static final class Empty extends ReviewOrderError {
        @NonNull
        public static final Empty INSTANCE = new Empty();

        private Empty() {}
    }

    public static final class Cancelled extends ReviewOrderError {
        @NonNull
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {}
    }

    public static final class Dismissed extends ReviewOrderError {
        @NonNull
        public static final Dismissed INSTANCE = new Dismissed();

        private Dismissed() {}
    }

    public static final class Loading extends ReviewOrderError {
        @NonNull
        public static final Loading INSTANCE = new Loading();

        private Loading() {}
    }

    /** The form is complete; nothing is shown until the next state. */
    public static final class Valid extends ReviewOrderError {
        @NonNull
        public static final Valid INSTANCE = new Valid();

        private Valid() {}
    }

    /** The user has cards, but none is selected. */
    public static final class PaymentCardRequired extends ReviewOrderError {
        @NonNull
        public static final PaymentCardRequired INSTANCE = new PaymentCardRequired();

        private PaymentCardRequired() {}
    }

    /** The user has no card and must add one to check out. */
    public static final class AddCardRequired extends ReviewOrderError {
        @NonNull
        public static final AddCardRequired INSTANCE = new AddCardRequired();

        private AddCardRequired() {}
    }

    /** The order can be submitted. */
    public static final class ReadyToSubmit extends ReviewOrderError {
        @NonNull
        public static final ReadyToSubmit INSTANCE = new ReadyToSubmit();

        private ReadyToSubmit() {}
    }

    /**
     * The order is invalid.
     */
    public static final class Invalid extends ReviewOrderError {
        /** The error message, if any. */
        @Nullable
        final String message = null;
        /** The error message resource id, if any. */
        @Nullable
        final Integer messageResId;

        /**
         * @param messageResId the error message resource id.
         * @param defaults if bit 2 is set, the resource id is left unset.
         */
        public Invalid(@Nullable final Integer messageResId, final int defaults) {
            // Bit 2 of defaults discards the given id. Defaults 3 (3 & 2 = 2) gives a null
            // messageResId, while defaults 1 (1 & 2 = 0) keeps the id, which
            // contactInfoRequiredError relies on. Other bits have no effect.
            this((defaults & 2) != 0 ? null : messageResId);
        }

        private Invalid(@Nullable final Integer messageResId) {
            this.messageResId = messageResId;
        }

        /**
         * Passes a null id and defaults 3, so messageResId ends up null.
         */
        public Invalid() {
            this(null, 3);
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Invalid)) {
                return false;
            }

            final Invalid invalid = (Invalid) other;

            // Intrinsics.areEqual is a null-safe equals. Because message is initialised to null in
            // every instance, two Invalid values are equal exactly when their messageResId values
            // are equal or both null.
            return Intrinsics.areEqual(message, invalid.message)
                    && Intrinsics.areEqual(messageResId, invalid.messageResId);
        }

        @Override
        public int hashCode() {
            // Uses the multiplier-31 scheme over the same fields as equals. Since message is
            // always null, the first term is 0, and the hash is just messageResId.hashCode(), or 0
            // when it is null.
            final int result = (message != null ? message.hashCode() : 0) * 31;
            return result + (messageResId != null ? messageResId.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Invalid(message=" + message + ", messageResId=" + messageResId + ")";
        }
    }

    /**
     * An inline error message.
     */
    public static final class InlineError extends ReviewOrderError {
        @NonNull
        private final String errorMessage;

        public InlineError(@NonNull final String errorMessage) {
            // Throws at construction if errorMessage is null, which lets hashCode call
            // errorMessage.hashCode() without a check.
            Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
            this.errorMessage = errorMessage;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof InlineError)) {
                return false;
            }

            final InlineError that = (InlineError)other;

            // Compared by message text only, so two inline errors with the same wording are equal
            // even when created separately.
            return Intrinsics.areEqual(this.errorMessage, that.errorMessage);
        }

        @Override
        public int hashCode() {
            return errorMessage.hashCode();
        }

        @Override
        public String toString() {
            return "InlineError(errorMessage=" + errorMessage + ")";
        }
    }

    /** Server returned an unsuccessful response as a result of an order/payment. */
    public static final class OrderError extends ReviewOrderError {
        @NonNull
        final String errorTitle;
        @Nullable
        final String errorMessage;
        @Nullable
        final Integer errorMessageResId;

        public OrderError(@NonNull final String errorTitle,
                          @Nullable final String errorMessage,
                          @Nullable final Integer errorMessageResId) {
            // Only errorTitle is required; errorMessage and errorMessageResId may each be null
            // independently.
            Intrinsics.checkParameterIsNotNull(errorTitle, "errorTitle");
            this.errorTitle = errorTitle;
            this.errorMessage = errorMessage;
            this.errorMessageResId = errorMessageResId;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof OrderError)) {
                return false;
            }

            final OrderError that = (OrderError)other;

            return Intrinsics.areEqual(this.errorTitle, that.errorTitle)
                    && Intrinsics.areEqual(this.errorMessage, that.errorMessage)
                    && Intrinsics.areEqual(this.errorMessageResId, that.errorMessageResId);
        }

        @Override
        public int hashCode() {
            // Folds the three fields with multiplier 31. For title hash t, message hash m and
            // resource hash r, the result is (t*31 + m)*31 + r, using 0 for a null field. Overflow
            // simply wraps in int arithmetic.
            int result = (errorTitle != null ? errorTitle.hashCode() : 0) * 31;
            result = (result + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31;
            return result + (errorMessageResId != null ? errorMessageResId.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "OrderError(errorTitle=" + errorTitle + ", errorMessage=" + errorMessage
                    + ", errorMessageResId=" + errorMessageResId + ")";
        }
    }

    /** Factory methods for common errors. */
    public static final class Companion {
        private Companion() {}

        @NonNull
        public static Invalid contactInfoRequiredError() {
            // Passes defaults 1, which leaves bit 2 clear, so the contact-info resource id is
            // kept. Each call builds a new Invalid, and equals makes these copies compare equal.
            return new ReviewOrderError.Invalid(
                    Integer.valueOf(R.string.levelup_order_ahead_review_order_contact_info_required_message),
                    1);
        }
    }
}
