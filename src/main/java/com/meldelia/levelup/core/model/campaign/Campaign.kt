package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A campaign, with the texts and links for confirming and sharing it.
 */
@ModelAnnotation
data class Campaign(
    val confirmationHtml: String? = null,
    val messageForEmailBody: String? = null,
    val messageForEmailSubject: String? = null,
    val messageForFacebook: String? = null,
    val messageForTwitter: String? = null,
    val shareable: Boolean = false,
    val shareUrlEmail: String? = null,
    val shareUrlFacebook: String? = null,
    val shareUrlTwitter: String? = null
)
