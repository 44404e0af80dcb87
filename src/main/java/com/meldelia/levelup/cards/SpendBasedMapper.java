/*
 * Wraps a fetched spend-based loyalty representation in LoyaltyResult.SpendBased. The shared
 * INSTANCE is applied by map in loadSpendBased, after doOnNext has saved the representation.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;

/**
 * Maps {@link CampaignRepresentationSpendBasedLoyaltyV1} to {@link LoyaltyResult}.
 */
final class SpendBasedMapper<T, R> implements rx.functions.Func1 {

    public static final SpendBasedMapper INSTANCE = new SpendBasedMapper<>();

    @Override
    public final Object call(Object receiver) {
        // The cast throws ClassCastException if the stream carries any other type.
        CampaignRepresentationSpendBasedLoyaltyV1 loyalty = (CampaignRepresentationSpendBasedLoyaltyV1) receiver;
        return new LoyaltyResult.SpendBased(loyalty);
    }
}
