package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class for relaying information around a Rx pipeline that is needed to know what type of
 * representation needs to be fetched for an associated campaign.
 */
public final class RepresentationRequest {
    /**
     * A null campaign ID is allowed here; the status pipeline answers it with EmptyState instead
     * of fetching.
     */
    final Long campaignId;
    final CampaignRepresentationType representationType;

    public RepresentationRequest(final Long campaignId,
                           final CampaignRepresentationType representationType) {
        // Only the representation type is checked for null.
        Intrinsics.checkParameterIsNotNull(representationType, "representationType");
        this.campaignId = campaignId;
        this.representationType = representationType;
    }
}
