/*
 * Bundles permission key names with a username, password and API key; no field has a default.
 */
package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation("access_token")
@Keep
data class DowngradeRequest(val permissionKeyNames : List<String>,
                            val username : String,
                            val password : String,
                            val apiKey : String)
