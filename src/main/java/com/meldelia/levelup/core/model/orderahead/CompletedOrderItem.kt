/*
 * Models one line of a completed order and parcels its four properties in a fixed order, which the
 * private constructor reads back by position.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

import com.meldelia.levelup.core.model.MonetaryValue

data class CompletedOrderItem(
    val name: String = "",
    val priceAmount: MonetaryValue = MonetaryValue(),
    val quantity: Int = 0,
    val selectedOptionsDescription: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CompletedOrderItem> {
        override fun createFromParcel(source: Parcel): CompletedOrderItem {
            return CompletedOrderItem(source)
        }

        override fun newArray(size: Int): Array<CompletedOrderItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments are positional, so they must follow the write order: name, priceAmount, quantity,
     * selectedOptionsDescription. A null string throws at !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    /**
     * Any change to this order must be mirrored in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(priceAmount, flags)
        dest.writeInt(quantity)
        dest.writeString(selectedOptionsDescription)
    }

    override fun describeContents(): Int = 0
}
