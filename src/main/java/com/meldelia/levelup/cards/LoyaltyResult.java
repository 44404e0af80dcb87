/*
 * Represents the outcome of loading a loyalty campaign's representation as a fixed set of cases. A
 * campaign can have no loyalty, one of three representations (visit, spend or item based), or an
 * error with its message and cause. Each case checks on construction that its payload is not null.
 * The companion builds an error result straight from a throwable.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;

import kotlin.jvm.internal.Intrinsics;

/**
 * The outcome of loading a loyalty campaign's representation.
 */
public abstract class LoyaltyResult {

    public static final Companion Companion = new Companion();

    /**
     * Private, so only the nested cases can extend this class and callers can branch over them
     * all.
     */
    private LoyaltyResult() {
    }

    /**
     * There is no loyalty campaign.
     */
    public static final class NoLoyalty extends LoyaltyResult {
        /**
         * Single shared instance, since this case carries no data.
         */
        public static final NoLoyalty INSTANCE = new NoLoyalty();

        private NoLoyalty() {
        }
    }

    public static final class VisitBased extends LoyaltyResult {
        public final CampaignRepresentationVisitBasedLoyaltyV1 representation;

        public VisitBased(final CampaignRepresentationVisitBasedLoyaltyV1 representation) {
            Intrinsics.checkParameterIsNotNull(representation, "representation");
            this.representation = representation;
        }
    }

    public static final class SpendBased extends LoyaltyResult {
        public final CampaignRepresentationSpendBasedLoyaltyV1 representation;

        public SpendBased(final CampaignRepresentationSpendBasedLoyaltyV1 representation) {
            Intrinsics.checkParameterIsNotNull(representation, "representation");
            this.representation = representation;
        }
    }

    public static final class ItemBased extends LoyaltyResult {
        public final CampaignRepresentationItemBasedLoyaltyV1 representation;

        public ItemBased(final CampaignRepresentationItemBasedLoyaltyV1 representation) {
            Intrinsics.checkParameterIsNotNull(representation, "representation");
            this.representation = representation;
        }
    }

    /**
     * The load failed.
     */
    public static final class Error extends LoyaltyResult {
        /**
         * Both fields are checked as non-null by the constructor.
         */
        public final String error;
        public final Throwable throwable;

        public Error(final String error, final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            this.error = error;
            this.throwable = throwable;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * An error result with the throwable's message.
         */
        public final LoyaltyResult error(final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            // String.valueOf turns a null message into the text "null", which keeps the
            // constructor's check from throwing. For example, a throwable with no message gives an
            // error result whose error is "null".
            return new Error(String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
