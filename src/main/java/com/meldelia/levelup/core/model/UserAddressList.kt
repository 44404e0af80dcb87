/*
 * Wraps user addresses in an ArrayList that is itself Parcelable; @JvmOverloads gives Java callers
 * a no-argument constructor for an empty list.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of [UserAddress]s.
 */
class UserAddressList @JvmOverloads constructor(
    items: Collection<UserAddress> = emptyList()
) : ArrayList<UserAddress>(items), Parcelable {

    /**
     * Reads back, element by element through UserAddress.CREATOR, the count-prefixed list that
     * writeToParcel writes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(UserAddress.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserAddressList> {
        override fun createFromParcel(source: Parcel): UserAddressList = UserAddressList(source)
        override fun newArray(size: Int): Array<UserAddressList?> = arrayOfNulls(size)
    }
}
