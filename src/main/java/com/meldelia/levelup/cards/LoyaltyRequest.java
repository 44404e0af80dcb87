/*
 * Pairs a campaign ID with the kind of representation wanted. The ID may be null, but a null type
 * throws when the request is built.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Asks for a loyalty campaign's representation of one type.
 */
public final class LoyaltyRequest {
    final Long campaignId;
    final CampaignRepresentationType representationType;

    public LoyaltyRequest(final Long campaignId,
                          final CampaignRepresentationType representationType) {
        // Throws at once on a null type, so every request has one.
        Intrinsics.checkParameterIsNotNull(representationType, "representationType");
        this.campaignId = campaignId;
        this.representationType = representationType;
    }
}
