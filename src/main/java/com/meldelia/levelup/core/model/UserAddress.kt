/*
 * Holds one address, with its type, map coordinates and optional nickname and business details,
 * and makes it Parcelable so it can be written to and rebuilt from a Parcel. writeToParcel writes
 * the eleven fields in a fixed order, and the private Parcel constructor reads them back in
 * exactly that order. Any field that is added, removed or retyped must therefore change in both
 * places together.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation
data class UserAddress(
    val addressType: AddressType = AddressType.OTHER,
    val extendedAddress: String? = null,
    val id: Long = 0L,
    val latitude: Double = 0.0,
    val locality: String = "",
    val longitude: Double = 0.0,
    val nickname: String? = null,
    val businessInformation: String? = null,
    val postalCode: String = "",
    val region: String = "",
    val streetAddress: String = ""
) : Parcelable {

    enum class AddressType {
        BILLING, DELIVERY, HOME, OTHER, PAYMENT, SHIPPING, WORK
    }

    companion object CREATOR : Parcelable.Creator<UserAddress> {
        override fun createFromParcel(source: Parcel): UserAddress {
            return UserAddress(source)
        }

        override fun newArray(size: Int): Array<UserAddress?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Non-null strings are read with !!, so a null in one of those slots throws
     * NullPointerException, and valueOf throws IllegalArgumentException for an unknown type name.
     */
    private constructor(parcel: Parcel) : this(
        addressType = AddressType.valueOf(parcel.readString()!!),
        extendedAddress = parcel.readString(),
        id = parcel.readLong(),
        latitude = parcel.readDouble(),
        locality = parcel.readString()!!,
        longitude = parcel.readDouble(),
        nickname = parcel.readString(),
        businessInformation = parcel.readString(),
        postalCode = parcel.readString()!!,
        region = parcel.readString()!!,
        streetAddress = parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type is stored by name, so reordering AddressType keeps old parcels readable, but
        // renaming a constant breaks valueOf.
        dest.writeString(addressType.name)
        dest.writeString(extendedAddress)
        dest.writeLong(id)
        dest.writeDouble(latitude)
        dest.writeString(locality)
        dest.writeDouble(longitude)
        dest.writeString(nickname)
        dest.writeString(businessInformation)
        dest.writeString(postalCode)
        dest.writeString(region)
        dest.writeString(streetAddress)
    }

    override fun describeContents() = 0
}
