package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import io.reactivex.Single;

/** {@link retrofit2.http Retrofit} service for {@code campaigns} endpoints. */
public interface CampaignService {

    /**
     * Gets a campaign item based loyalty status.
     *
     * @param campaignId The campaign ID to fetch status for.
     * @return The campaign status.
     */
    @retrofit2.http.GET("v15/campaigns/{campaign_id}/item_based_loyalty_v1")
    Single<CampaignRepresentationItemBasedLoyaltyV1> fetchItemBasedLoyalty(
            @retrofit2.http.Path("campaign_id") final long campaignId);

    /**
     * Gets a campaign spend based loyalty status.
     *
     * @param campaignId The campaign ID to fetch status for.
     * @return The campaign status.
     */
    @retrofit2.http.GET("v15/campaigns/{campaign_id}/raw_spend_based_loyalty_v1")
    Single<CampaignRepresentationSpendBasedLoyaltyV1> fetchRawSpendBasedLoyalty(
            @retrofit2.http.Path("campaign_id") final long campaignId);

    /**
     * Gets a campaign spend based status.
     *
     * @param campaignId The campaign ID to fetch status for.
     * @return The campaign status.
     */
    @retrofit2.http.GET("v15/campaigns/{campaign_id}/raw_spend_based_status_v1")
    Single<CampaignRepresentationSpendBasedStatusV1> fetchRawSpendBasedStatus(
            @retrofit2.http.Path("campaign_id") final long campaignId);

    /**
     * Gets a campaign visit based loyalty status.
     *
     * @param campaignId The campaign ID to fetch status for.
     * @return The campaign status.
     */
    @retrofit2.http.GET("v15/campaigns/{campaign_id}/raw_visit_based_loyalty_v1")
    Single<CampaignRepresentationVisitBasedLoyaltyV1> fetchRawVisitBasedLoyalty(
            @retrofit2.http.Path("campaign_id") final long campaignId);

    /**
     * Gets a campaign visit based status.
     *
     * @param campaignId The campaign ID to fetch status for.
     * @return The campaign status.
     */
    @retrofit2.http.GET("v15/campaigns/{campaign_id}/raw_visit_based_status_v1")
    Single<CampaignRepresentationVisitBasedStatusV1> fetchRawVisitBasedStatus(
            @retrofit2.http.Path("campaign_id") final long campaignId);

}
