/*
 * Is itself a list of locations, copied from the given collection, with the link to the next page,
 * or null when there is none. Parcelling writes the locations as a typed list and then the link,
 * and reads them back in that order.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A page of [Location]s, with the link to the next page when there is one.
 */
class LocationList @JvmOverloads constructor(
    locations: Collection<Location> = emptyList(),
    val nextPageLink: String? = null
) : ArrayList<Location>(locations), Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Location.CREATOR)!!,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each location goes through its own writeToParcel, so the reader must use
        // createTypedArrayList with Location.CREATOR to rebuild them.
        dest.writeTypedList(this)
        dest.writeString(nextPageLink)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocationList> {
        override fun createFromParcel(source: Parcel): LocationList {
            return LocationList(source)
        }

        override fun newArray(size: Int): Array<LocationList?> {
            return arrayOfNulls(size)
        }
    }
}
