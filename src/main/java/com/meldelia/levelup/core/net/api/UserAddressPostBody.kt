package com.meldelia.levelup.core.net.api

import android.support.annotation.Keep
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.UserAddress

/**
 * For uploading a new UserAddress.
 */
@ModelAnnotation("user_address")
@Keep
data class UserAddressPostBody(
        val addressType : UserAddress.AddressType = UserAddress.AddressType.OTHER,
        val extendedAddress : String? = null,
        val locality : String = "",
        val nickname : String? = null,
        val businessInformation : String? = null,
        val postalCode : String = "",
        val region : String = "",
        val streetAddress : String = "")
