package com.meldelia.levelup.core.model.campaign

/**
 * One representation of a campaign, as the API gives it under its representation key.
 */
interface CampaignRepresentation {

    /**
     * The kind of this representation.
     */
    val type: CampaignRepresentationType
}
