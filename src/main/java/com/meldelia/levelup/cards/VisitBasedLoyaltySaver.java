/*
 * Serves as an Rx callback that stores every visit-based representation it gets. It serializes the
 * value to JSON through the loader's Gson and saves it to the loader's campaign status repository.
 * The record is keyed by the campaign ID captured at construction and tagged with the visit-based
 * type.
 */
package com.meldelia.levelup.cards;

import com.google.gson.Gson;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;

/**
 * Stores a fetched visit-based representation as JSON under the captured campaign id.
 */
final class VisitBasedLoyaltySaver<T> implements rx.functions.Action1<CampaignRepresentationVisitBasedLoyaltyV1> {

    /**
     * The captured loader we're calling.
     */
    private final LoyaltyRepresentationLoader mLoader;

    /**
     * The captured campaign ID to save the data under.
     */
    private final long mId;

    VisitBasedLoyaltySaver(final LoyaltyRepresentationLoader loader, final long id) {
        mLoader = loader;
        mId = id;
    }

    @Override
    public final void call(CampaignRepresentationVisitBasedLoyaltyV1 it) {
        // The repository and Gson are looked up through the loader on every call; the saver keeps
        // only the loader.
        CampaignStatusRepository campaignStatusRepository = LoyaltyRepresentationLoader.getRepository(mLoader);
        Gson gson = LoyaltyRepresentationLoader.getGson(mLoader);
        String json = gson.toJson(it);
        // The campaign ID is the captured one, not read from the representation, so each saver
        // writes under a single campaign.
        long campaignId = mId;
        // The type tag saved beside the JSON names the class the JSON was made from, so it must
        // match this saver's input type.
        String representationType = CampaignRepresentationType.VISIT_BASED_LOYALTY_V1.toString();
        campaignStatusRepository.saveRepresentation(json, campaignId, representationType);
    }
}
