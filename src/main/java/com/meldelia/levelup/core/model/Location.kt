/*
 * Describes a merchant location as read from JSON, passed on as a parcel or kept through Java
 * serialization. The open state is an enum that Gson maps from "open", "closed" and
 * "closing_soon", and it defaults to closed. The parcel form writes every field in declaration
 * order and the private constructor reads them back in that order. acceptsTipsOnPickup gets a JVM
 * getter named acceptsTipsOnPickup rather than getAcceptsTipsOnPickup.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import java.io.Serializable

/**
 * A merchant's location.
 */
@ModelAnnotation
data class Location(
    val id: Long = 0L,
    val merchantId: Long = 0L,
    val merchantName: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val streetAddress: String? = null,
    val extendedAddress: String? = null,
    val locality: String? = null,
    val region: String? = null,
    val postalCode: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    /**
     * The opening hours as text, or null when the location gives none.
     */
    val hours: String? = null,
    /**
     * Whether the location is open now; closed when the location gives no state.
     */
    val openState: OpenState = OpenState.CLOSED,
    val pickupMenuUrl: String? = null,
    val deliveryMenuUrl: String? = null,
    @get:JvmName("acceptsTipsOnPickup")
    val acceptsTipsOnPickup: Boolean = false
) : Parcelable, Serializable {

    /**
     * Whether the location is open now.
     */
    enum class OpenState {
        /**
         * Gson uses these strings, not the constant names; the constant names are used only in the
         * parcel.
         */
        @SerializedName("open")
        OPEN,
        @SerializedName("closed")
        CLOSED,
        @SerializedName("closing_soon")
        CLOSING_SOON
    }

    /**
     * The read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        merchantId = parcel.readLong(),
        merchantName = parcel.readString(),
        name = parcel.readString(),
        phone = parcel.readString(),
        streetAddress = parcel.readString(),
        extendedAddress = parcel.readString(),
        locality = parcel.readString(),
        region = parcel.readString(),
        postalCode = parcel.readString(),
        latitude = parcel.readDouble(),
        longitude = parcel.readDouble(),
        hours = parcel.readString(),
        openState = OpenState.valueOf(parcel.readString()!!),
        pickupMenuUrl = parcel.readString(),
        deliveryMenuUrl = parcel.readString(),
        acceptsTipsOnPickup = parcel.readInt() == 1
    )

    /**
     * Each field is written with the Parcel call for its type. The reader rebuilds openState with
     * valueOf on the stored name, which throws for a name that is not one of the three constants.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeLong(merchantId)
        writeString(merchantName)
        writeString(name)
        writeString(phone)
        writeString(streetAddress)
        writeString(extendedAddress)
        writeString(locality)
        writeString(region)
        writeString(postalCode)
        // Coordinates are plain doubles with zero defaults, so a location without them parcels as
        // 0.0, 0.0.
        writeDouble(latitude)
        writeDouble(longitude)
        writeString(hours)
        // Stored by constant name.
        writeString(openState.name)
        writeString(pickupMenuUrl)
        writeString(deliveryMenuUrl)
        // Stored as 1 or 0; only 1 reads back as true.
        writeInt(if (acceptsTipsOnPickup) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * As a const in the companion it compiles to a private static field of Location, where
         * Java serialization looks for it. Changing it makes forms serialized before the change
         * fail to read.
         */
        private const val serialVersionUID = 1L

        override fun createFromParcel(source: Parcel): Location {
            return Location(source)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
