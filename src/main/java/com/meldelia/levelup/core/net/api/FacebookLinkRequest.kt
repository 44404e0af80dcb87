/*
 * Pairs a Facebook access token with a username, password and API key, all required non-null
 * strings.
 */
package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Internal, so only this module can build it.
 */
@ModelAnnotation("access_token")
@Keep
internal data class FacebookLinkRequest(val facebookAccessToken : String,
                                        val username : String,
                                        val password : String,
                                        val apiKey : String)
