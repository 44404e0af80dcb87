/*
 * Holds an API key, username, password and device ID, all required non-null strings.
 */
package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Carries the same "access_token" tag as the Facebook and downgrade requests.
 */
@ModelAnnotation("access_token")
@Keep
internal data class LoginRequest(val apiKey : String,
                                 val username : String,
                                 val password : String,
                                 val deviceId : String)
