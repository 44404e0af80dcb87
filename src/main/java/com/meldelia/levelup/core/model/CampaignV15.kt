package com.meldelia.levelup.core.model

import com.google.gson.JsonArray
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A campaign as the v15 API gives it.
 *
 * @param id the campaign's ID.
 * @param visits the campaign's reward steps, one a visit ("visit_number", "reward_description").
 */
@ModelAnnotation("campaign")
data class CampaignV15(
    val id: Long = 0L,
    val visits: JsonArray? = null
)
