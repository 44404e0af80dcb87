package com.meldelia.levelup.core.model

import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A campaign as the v15 API gives it.
 *
 * @param id the campaign's ID.
 */
@ModelAnnotation("campaign")
data class CampaignV15(
    val id: Long = 0L
)
