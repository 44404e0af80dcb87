/*
 * Wraps a fetched visit-based loyalty representation in LoyaltyResult.VisitBased. The shared
 * INSTANCE is applied by map in loadVisitBased, after doOnNext has saved the representation.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;

/**
 * Maps {@link CampaignRepresentationVisitBasedLoyaltyV1} to {@link LoyaltyResult}.
 */
final class VisitBasedMapper<T, R> implements rx.functions.Func1 {

    public static final VisitBasedMapper INSTANCE = new VisitBasedMapper<>();

    @Override
    public final Object call(Object receiver) {
        // The cast throws ClassCastException if the stream carries any other type.
        CampaignRepresentationVisitBasedLoyaltyV1 loyalty = (CampaignRepresentationVisitBasedLoyaltyV1) receiver;
        return new LoyaltyResult.VisitBased(loyalty);
    }
}
