package com.meldelia.levelup.core.model.campaign

/**
 * The identity of a campaign.
 *
 * @param id the campaign's ID.
 */
data class CampaignMetadata(
    val id: Long = 0L
)
