/*
 * Enumerates the campaign representation kinds, each tied to the API key that toString returns.
 */
package com.meldelia.levelup.core.model.campaign

/**
 * The kinds of campaign representation. [toString] gives the key the API names a kind by.
 */
enum class CampaignRepresentationType(private val key: String) {
    ITEM_BASED_LOYALTY_V1("item_based_loyalty_v1"),
    SPEND_BASED_LOYALTY_V1("raw_spend_based_loyalty_v1"),
    VISIT_BASED_LOYALTY_V1("raw_visit_based_loyalty_v1"),
    SPEND_BASED_STATUS_V1("raw_spend_based_status_v1"),
    VISIT_BASED_STATUS_V1("raw_visit_based_status_v1");

    /**
     * String templates thus give the key, e.g. "raw_visit_based_status_v1", while name still gives
     * the constant's name.
     */
    override fun toString() = key
}
