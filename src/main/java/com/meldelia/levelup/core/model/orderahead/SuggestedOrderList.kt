/*
 * An ArrayList of SuggestedOrder that can be sent in a Parcel. writeToParcel writes it as a typed
 * list, and the private constructor reads it back in the same order through
 * SuggestedOrder.CREATOR.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of [SuggestedOrder]s.
 */
class SuggestedOrderList(
    orders: Collection<SuggestedOrder> = emptyList()
) : ArrayList<SuggestedOrder>(orders), Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(SuggestedOrder.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR because Android finds a Parcelable's creator through a static
     * field of that name.
     */
    companion object CREATOR : Parcelable.Creator<SuggestedOrderList> {
        override fun createFromParcel(source: Parcel): SuggestedOrderList = SuggestedOrderList(source)
        override fun newArray(size: Int): Array<SuggestedOrderList?> = arrayOfNulls(size)
    }
}
