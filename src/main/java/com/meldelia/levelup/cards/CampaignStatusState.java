/*
 * Set of outcomes for a campaign status fetch: an empty state for requests without a campaign, an
 * error holding the failure's message and throwable, and separate success states for spend-based
 * and visit-based statuses. The private base constructor limits subclasses to those nested here.
 * The error and success types compute equals, hashCode and toString from their fields, while
 * EmptyState is a singleton compared by identity. The Companion factory turns any throwable into
 * an ErrorState for the status pipeline.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Different views to represent the state of the CampaignStatusUseCase
 */
public abstract class CampaignStatusState {

    /**
     * Private, so the state subclasses stay fixed to those nested in this class.
     */
    private CampaignStatusState() {
    }

    /**
     * Campaign data has no associated state; used when the request has no campaign ID.
     */
    public static final class EmptyState extends CampaignStatusState {
        /**
         * The single shared instance. The private constructor prevents others, so comparing
         * identity against INSTANCE identifies the empty state.
         */
        public static final EmptyState INSTANCE = new EmptyState();

        private EmptyState() {
        }
    }

    /**
     * Failure to fetch the representation status due to an exception.
     *
     * @param error the text representation of the thrown throwable.
     * @param throwable the exception thrown while attempting to fetch the status.
     */
    public static final class ErrorState extends CampaignStatusState {
        /**
         * The failure's message text. It is held privately and is visible only through equals,
         * hashCode and toString.
         */
        private final String error;
        private final Throwable throwable;

        public ErrorState(final String error, final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            this.error = error;
            this.throwable = throwable;
        }

        @Override
        public final boolean equals(final Object obj) {
            // Two error states are equal when both message and throwable match. Throwables compare
            // with their own equals, which for Throwable is identity unless a subclass overrides
            // it.
            if (this != obj) {
                if (obj instanceof ErrorState) {
                    final ErrorState errorState = (ErrorState) obj;
                    if (Intrinsics.areEqual((Object)this.error, (Object)errorState.error)
                            && Intrinsics.areEqual(this.throwable, errorState.throwable)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Hash is 31 * hash(error) + hash(throwable); for example, a message hash of 10 and a
            // throwable hash of 1 give 311.
            final String s = this.error;
            int hashCode = (s != null) ? s.hashCode() : 0;
            hashCode = hashCode * 31;
            final Throwable throwable = this.throwable;
            return hashCode + ((throwable != null) ? throwable.hashCode() : 0);
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Error(error=");
            sb.append(this.error);
            sb.append(", throwable=");
            sb.append(this.throwable);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Return state for fetching a spend based status from the web service.
     *
     * @param status the status that was fetched from the web service.
     */
    public static final class SpendBasedSuccess extends CampaignStatusState {
        /**
         * The spend-based status payload from the remote source, compared by value in equals and
         * hashCode.
         */
        private final CampaignRepresentationSpendBasedStatusV1 status;

        public SpendBasedSuccess(final CampaignRepresentationSpendBasedStatusV1 status) {
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.status = status;
        }

        /**
         * Equal to itself, or to another SpendBasedSuccess whose status compares equal. It is
         * never equal to a VisitBasedSuccess, because that class fails the instanceof check.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                if (obj instanceof SpendBasedSuccess) {
                    final SpendBasedSuccess spendBasedSuccess = (SpendBasedSuccess) obj;
                    if (Intrinsics.areEqual(this.status, spendBasedSuccess.status)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final CampaignRepresentationSpendBasedStatusV1 s = this.status;
            return (s != null) ? s.hashCode() : 0;
        }

        @Override
        public final String toString() {
            // Prints under the label SuccessSpendBased rather than the class name.
            final StringBuilder sb = new StringBuilder("SuccessSpendBased(status=");
            sb.append(this.status);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Return state for fetching a visit based status from the web service.
     *
     * @param status the status that was fetched from the web service.
     */
    public static final class VisitBasedSuccess extends CampaignStatusState {
        private final CampaignRepresentationVisitBasedStatusV1 status;

        public VisitBasedSuccess(final CampaignRepresentationVisitBasedStatusV1 status) {
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.status = status;
        }

        /**
         * Matches only another VisitBasedSuccess whose status compares equal through
         * Intrinsics.areEqual, mirroring the spend-based case.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                if (obj instanceof VisitBasedSuccess) {
                    final VisitBasedSuccess visitBasedSuccess = (VisitBasedSuccess) obj;
                    if (Intrinsics.areEqual(this.status, visitBasedSuccess.status)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The hash comes from the status alone, so equal states hash alike.
            final CampaignRepresentationVisitBasedStatusV1 s = this.status;
            return (s != null) ? s.hashCode() : 0;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("SuccessVisitBased(status=");
            sb.append(this.status);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Factory class for creating CampaignStatusState subclasses.
     */
    public static final class Companion {
        private Companion() {

        }

        /**
         * Builds an ErrorState whose text is String.valueOf of the message. A throwable without a
         * message gives the string "null" and so passes the constructor's not-null check.
         */
        public static CampaignStatusState fromError(final Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            return new ErrorState(String.valueOf(throwable.getMessage()), throwable);
        }
    }

    /**
     * Shared instance of the factory; fromError itself is static.
     */
    public static final Companion FACTORY = new Companion();
}
