/*
 * Defines the actions the review order views can report as a closed set of ReviewOrderEvent
 * subclasses, each passed as one value through the callback that the adapter hands its holders.
 * Actions without data are singletons reached through INSTANCE and matched by identity. Actions
 * with a payload keep it in a final field and reject null references at construction through
 * Intrinsics.checkParameterIsNotNull. They also override equals, hashCode and toString over that
 * payload, so two events carrying equal data compare equal. CartItemClicked is the one payload
 * event without these overrides.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.model.orderahead.MenuItem;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * View related events for the Review Order screen.
 */
@SuppressWarnings("ClassNameSameAsAncestorName")
public abstract class ReviewOrderEvent {
    /**
     * Private, so only the nested classes can extend it, which fixes the set of events a handler
     * has to cover.
     */
    private ReviewOrderEvent() {}

    /** The user has clicked to add a card. */
    public static final class AddPaymentCardClicked extends ReviewOrderEvent {
        /**
         * One shared instance per data-free event. The constructor is private and equals is not
         * overridden, so == against INSTANCE identifies it; the same holds for every INSTANCE
         * class below.
         */
        @NonNull
        public static final AddPaymentCardClicked INSTANCE = new AddPaymentCardClicked();

        private AddPaymentCardClicked() {}
    }

    /** The user has clicked to show all cards. */
    public static final class ShowCardsClicked extends ReviewOrderEvent {
        @NonNull
        public static final ShowCardsClicked INSTANCE = new ShowCardsClicked();

        private ShowCardsClicked() {}
    }

    /** The user has clicked cancel in a dialog. */
    public static final class CancelDialogClicked extends ReviewOrderEvent {
        @NonNull
        public static final CancelDialogClicked INSTANCE = new CancelDialogClicked();

        private CancelDialogClicked() {}
    }

    /** The user has clicked retry. */
    public static final class RetryClicked extends ReviewOrderEvent {
        @NonNull
        public static final RetryClicked INSTANCE = new RetryClicked();

        private RetryClicked() {}
    }

    /** The user has clicked submit. */
    public static final class SubmitClicked extends ReviewOrderEvent {
        @NonNull
        public static final SubmitClicked INSTANCE = new SubmitClicked();

        private SubmitClicked() {}
    }

    /** The user left the card screen without adding a card. */
    public static final class CardRequestCancelled extends ReviewOrderEvent {
        @NonNull
        public static final CardRequestCancelled INSTANCE = new CardRequestCancelled();

        private CardRequestCancelled() {}
    }

    /** The user has clicked to clear the cart. */
    public static final class ClearCartClicked extends ReviewOrderEvent {
        @NonNull
        public static final ClearCartClicked INSTANCE = new ClearCartClicked();

        private ClearCartClicked() {}
    }

    /** The user has added a card. */
    public static final class PaymentCardAdded extends ReviewOrderEvent {
        /**
         * Payload fields are final and package-private, so an event never changes after it is
         * sent, and only code in this package reads the data.
         */
        @NonNull
        final CreditCard card;

        public PaymentCardAdded(@NonNull final CreditCard card) {
            // Rejects a null card immediately, which is what lets hashCode call card.hashCode()
            // without a check.
            Intrinsics.checkParameterIsNotNull(card, "card");
            this.card = card;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PaymentCardAdded)) {
                return false;
            }

            final PaymentCardAdded that = (PaymentCardAdded) other;

            // Equality delegates to CreditCard.equals, so two events for cards that CreditCard
            // considers equal match even when they are different objects.
            return Intrinsics.areEqual(card, that.card);

        }

        @Override
        public int hashCode() {
            return card.hashCode();
        }

        @Override
        public String toString() {
            return "PaymentCardAdded(card=" + card + ")"; //NON-NLS
        }
    }

    /** The user has promoted a card. */
    public static final class CardPromoted extends ReviewOrderEvent {
        @NonNull
        final CreditCard card;

        /**
         * Has the same shape as PaymentCardAdded but is a distinct class. A handler tells adding
         * and promoting apart by type, and the two never compare equal, even for the same card,
         * because each equals checks its own class.
         */
        public CardPromoted(@NonNull final CreditCard card) {
            Intrinsics.checkParameterIsNotNull(card, "card");
            this.card = card;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CardPromoted)) {
                return false;
            }

            final CardPromoted that = (CardPromoted) other;

            return Intrinsics.areEqual(card, that.card);

        }

        @Override
        public int hashCode() {
            return card.hashCode();
        }

        @Override
        public String toString() {
            return "CardPromoted(card=" + card + ")"; //NON-NLS
        }
    }

    /** The user clicked an item in the cart. */
    public static final class CartItemClicked extends ReviewOrderEvent {
        /**
         * Unlike the other payload events, this class keeps Object's equals and hashCode. Two
         * CartItemClicked events with the same itemId are therefore different values and compare
         * unequal.
         */
        final long itemId;

        public CartItemClicked(final long itemId) {
            super();
            this.itemId = itemId;
        }
    }

    /** The user changed the phone number. */
    public static final class PhoneNumberChanged extends ReviewOrderEvent {
        @NonNull
        final String phoneNumber;

        public PhoneNumberChanged(@NonNull final String phoneNumber) {
            super();
            // The number is carried exactly as typed; no formatting or validation happens here.
            Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
            this.phoneNumber = phoneNumber;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PhoneNumberChanged)) {
                return false;
            }

            final PhoneNumberChanged that = (PhoneNumberChanged) other;

            return Intrinsics.areEqual(phoneNumber, that.phoneNumber);

        }

        @Override
        public int hashCode() {
            return phoneNumber.hashCode();
        }

        @Override
        public String toString() {
            return "PhoneNumberChanged(phoneNumber=" + phoneNumber + ")"; //NON-NLS
        }
    }

    /** The user changed the instructions. */
    public static final class InstructionsChanged extends ReviewOrderEvent {
        @NonNull
        final String instructions;

        public InstructionsChanged(@NonNull final String instructions) {
            super();
            Intrinsics.checkParameterIsNotNull(instructions, "instructions");
            // An empty string passes the null check, so clearing the instructions field still
            // produces an event.
            this.instructions = instructions;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof InstructionsChanged)) {
                return false;
            }

            final InstructionsChanged that = (InstructionsChanged) other;

            return Intrinsics.areEqual(instructions, that.instructions);

        }

        @Override
        public int hashCode() {
            return instructions.hashCode();
        }

        @Override
        public String toString() {
            return "InstructionsChanged(instructions=" + instructions + ")";
        }
    }

    /** The user set the ready day. */
    public static final class ReadyDaySelected extends ReviewOrderEvent {
        @NonNull
        final Date date;

        public ReadyDaySelected(@NonNull final Date date) {
            super();
            Intrinsics.checkParameterIsNotNull(date, "date");
            // Date is mutable and is stored as given. Its equals and hashCode use the millisecond
            // value, so two events match when they hold the same instant.
            this.date = date;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ReadyDaySelected)) {
                return false;
            }

            final ReadyDaySelected that = (ReadyDaySelected) other;

            return Intrinsics.areEqual(date, that.date);

        }

        @Override
        public int hashCode() {
            return date.hashCode();
        }

        @Override
        public String toString() {
            return "ReadyDaySelected(date=" + date + ")";
        }
    }

    /** The user set the ready time. */
    public static final class ReadyTimeSelected extends ReviewOrderEvent {
        @NonNull
        final Date date;

        /**
         * Carries a full Date like ReadyDaySelected. The class alone separates a time pick from a
         * day pick, and equals never matches across the two.
         */
        public ReadyTimeSelected(@NonNull final Date date) {
            super();
            Intrinsics.checkParameterIsNotNull(date, "date");
            this.date = date;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ReadyTimeSelected)) {
                return false;
            }

            final ReadyTimeSelected that = (ReadyTimeSelected) other;

            return Intrinsics.areEqual(date, that.date);

        }

        @Override
        public int hashCode() {
            return date.hashCode();
        }

        @Override
        public String toString() {
            return "ReadyTimeSelected(date=" + date + ")";
        }
    }

    /** The user selected a tip percent. */
    public static final class PercentTipChanged extends ReviewOrderEvent {
        /**
         * tip is the selected percent as a plain int. No range is enforced, so 0 or negative
         * values are passed on unchanged.
         */
        final int tip;

        public PercentTipChanged(final int tip) {
            super();
            this.tip = tip;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PercentTipChanged)) {
                return false;
            }

            final PercentTipChanged that = (PercentTipChanged) other;

            return tip == that.tip;

        }

        @Override
        public int hashCode() {
            // The int itself serves as the hash; tip 15, for example, hashes to 15.
            return tip;
        }

        @Override
        public String toString() {
            return "PercentTipChanged(tip=" + tip + ")"; //NON-NLS
        }
    }

    /** The user changed the dollar tip. */
    public static final class DollarTipChanged extends ReviewOrderEvent {
        /**
         * tipDisplay is the text of the dollar field, not a parsed amount; nothing here turns it
         * into a number.
         */
        @NonNull
        final String tipDisplay;

        public DollarTipChanged(@NonNull final String tipDisplay) {
            super();
            Intrinsics.checkParameterIsNotNull(tipDisplay, "tipDisplay");
            this.tipDisplay = tipDisplay;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DollarTipChanged)) {
                return false;
            }

            final DollarTipChanged that = (DollarTipChanged) other;

            return Intrinsics.areEqual(tipDisplay, that.tipDisplay);

        }

        @Override
        public int hashCode() {
            return tipDisplay.hashCode();
        }

        @Override
        public String toString() {
            return "DollarTipChanged(tipDisplay=" + tipDisplay + ")";
        }
    }

    /** The user clicked the dollar tip field. */
    public static final class DollarTipClicked extends ReviewOrderEvent {
        @NonNull
        private final String tipDisplay;

        /**
         * A separate class from DollarTipChanged, so a click on the field and an edit of its text
         * are never equal, even with the same tipDisplay.
         */
        public DollarTipClicked(@NonNull final String tipDisplay) {
            super();
            Intrinsics.checkParameterIsNotNull(tipDisplay, "tipDisplay");
            this.tipDisplay = tipDisplay;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DollarTipClicked)) {
                return false;
            }

            final DollarTipClicked that = (DollarTipClicked) other;

            return Intrinsics.areEqual(tipDisplay, that.tipDisplay);

        }

        @Override
        public int hashCode() {
            return tipDisplay.hashCode();
        }

        @Override
        public String toString() {
            return "DollarTipClicked(tipDisplay=" + tipDisplay + ")";
        }
    }

    /** The user selected upsell item. */
    public static final class UpsellItemSelected extends ReviewOrderEvent {
        @NonNull
        final MenuItem item;
        /**
         * Stored alongside the item, and both must match for two UpsellItemSelected events to be
         * equal.
         */
        final long upsellId;

        public UpsellItemSelected(@NonNull final MenuItem item, final long upsellId) {
            super();
            Intrinsics.checkParameterIsNotNull(item, "item");
            this.item = item;
            this.upsellId = upsellId;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UpsellItemSelected)) {
                return false;
            }

            final UpsellItemSelected that = (UpsellItemSelected) other;

            return Intrinsics.areEqual(item, that.item) && upsellId == that.upsellId;

        }

        @Override
        public int hashCode() {
            int result = item.hashCode();
            // Folds the long the same way Long.hashCode does, by XORing its high and low 32 bits.
            // For example, upsellId 5 contributes 5, while 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32,
            // which casts to 0. The item hash is first multiplied by 31, so both item and id
            // affect the result.
            result = 31 * result + (int) (upsellId ^ (upsellId >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "UpsellItemSelected(item=" + item + ", upsellId=" + upsellId + ")";
        }
    }

    /** An inline error message has been produced. */
    public static final class InlineError extends ReviewOrderEvent {
        @NonNull
        final String errorMessage;

        /**
         * Shares its simple name with ReviewOrderError.InlineError but is an unrelated type.
         * Within this file the name refers to this event class, and instances of the two never
         * compare equal.
         */
        public InlineError(@NonNull final String errorMessage) {
            super();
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

            final InlineError that = (InlineError) other;

            return Intrinsics.areEqual(errorMessage, that.errorMessage);
        }

        @Override
        public int hashCode() {
            return errorMessage.hashCode();
        }

        @Override
        public String toString() {
            return "InlineError(errorMessage=" + errorMessage + ")"; //NON-NLS
        }
    }
}
