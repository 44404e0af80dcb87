/*
 * Holds an access token with optional merchant and user IDs. It is read from JSON under the token
 * key and passed between Android components as a Parcelable.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * An access token together with an optional merchant ID and user ID.
 */
@ModelAnnotation
data class AccessToken(
        /**
         * The access token, serialized under the `token` key.
         */
        @SerializedName("token") val accessToken: String = "",
        val merchantId: Long? = null,
        val userId: Long? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?
    )

    override fun describeContents() = 0

    override fun writeToParcel(
            dest: Parcel,
            flags: Int
    ) = with(dest) {
        // accessToken is non-null, so the readString()!! on restore holds.
        writeString(accessToken)
        // writeValue stores a type tag with the value, so a null ID comes back as null rather than
        // 0.
        writeValue(merchantId)
        writeValue(userId)
    }

    companion object CREATOR : Parcelable.Creator<AccessToken> {

        override fun createFromParcel(source: Parcel) = AccessToken(source)

        override fun newArray(size: Int): Array<AccessToken?> = arrayOfNulls(size)

    }

}
