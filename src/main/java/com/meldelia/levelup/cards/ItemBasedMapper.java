/*
 * Wraps a fetched item-based loyalty representation in LoyaltyResult.ItemBased. The shared
 * INSTANCE is applied by map in loadItemBased, after doOnNext has saved the representation.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;

/**
 * Maps {@link CampaignRepresentationItemBasedLoyaltyV1} to {@link LoyaltyResult}.
 */
final class ItemBasedMapper<T, R> implements rx.functions.Func1 {

    public static final ItemBasedMapper INSTANCE = new ItemBasedMapper<>();

    @Override
    public final Object call(Object receiver) {
        // The cast throws ClassCastException if the stream carries any other type.
        CampaignRepresentationItemBasedLoyaltyV1 loyalty = (CampaignRepresentationItemBasedLoyaltyV1) receiver;
        return new LoyaltyResult.ItemBased(loyalty);
    }
}
