/*
 * Makes a mutable ArrayList of orders that is itself Parcelable, so callers can pass the whole
 * list as one Parcel value.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of [Order]s.
 */
class OrdersList(
    orders: Collection<Order> = emptyList()
) : ArrayList<Order>(orders), Parcelable {

    /**
     * Rebuilds each element with Order.CREATOR from the count-prefixed list that writeToParcel
     * writes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Order.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OrdersList> {
        override fun createFromParcel(source: Parcel): OrdersList = OrdersList(source)
        override fun newArray(size: Int): Array<OrdersList?> = arrayOfNulls(size)
    }
}
