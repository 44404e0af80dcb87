/*
 * Holds a Facebook access token, API key and device ID, with no username or password.
 */
package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Internal to this module.
 */
@ModelAnnotation("access_token")
@Keep
internal data class FacebookLoginRequest(val facebookAccessToken : String,
                                         val apiKey : String,
                                         val deviceId : String)
