/*
 * Builds the GET for one campaign by id under v15, carrying the token source given at
 * construction; for example, id 12 gives campaigns/12.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/campaigns/{id}: a campaign, with its confirmation and the texts and links to share it.
 */
public final class CampaignRequestFactory extends BaseRequestBuilder {

    public CampaignRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest build(final long campaignId) {
        return newGetRequest("campaigns/" + campaignId, null);
    }
}
