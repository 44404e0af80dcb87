/*
 * Holds the details of a finished order-ahead order (location, merchant, line items and money
 * amounts) as an immutable value that can cross an Android Parcel. writeToParcel flattens all
 * seventeen properties in declaration order. The private Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two lists must always
 * change together. Line items travel as a typed list decoded by CompletedOrderItem's own CREATOR.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Every property has a default. Only instructions, phone and readyAt may be null after
 * unparceling, because the rest are asserted non-null when read.
 */
data class CompletedOrder(

    val conveyance: OrderConveyance = OrderConveyance(),

    val discountAmount: MonetaryValue = MonetaryValue(),

    val instructions: String? = null,

    val items: List<CompletedOrderItem> = emptyList(),

    val latitude: Double = 0.0,

    val locationSubtitle: String = "",

    val locationTitle: String = "",

    val longitude: Double = 0.0,

    val merchantName: String = "",

    val orderNumber: String = "",

    val phone: String? = null,
    val readyAt: String? = null,

    val spendAmount: MonetaryValue = MonetaryValue(),

    val taxAmount: MonetaryValue = MonetaryValue(),

    val tipAmount: MonetaryValue = MonetaryValue(),
    val totalAmount: MonetaryValue = MonetaryValue(),
    val uuid: String = ""

) : Parcelable {

    /**
     * The companion is named CREATOR so the platform finds it as the static field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CompletedOrder> {
        override fun createFromParcel(source: Parcel): CompletedOrder {
            return CompletedOrder(source)
        }

        /**
         * Slots start null, and the caller fills them.
         */
        override fun newArray(size: Int): Array<CompletedOrder?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads each value in the order writeToParcel wrote it. The class loaders let nested
     * Parcelables be built. Each !! throws NullPointerException if a non-null field comes back
     * null.
     */
    private constructor(parcel: Parcel) : this (
        conveyance = parcel.readParcelable<OrderConveyance>(OrderConveyance::class.java.classLoader)!!,
        discountAmount = parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        instructions = parcel.readString(),
        items = parcel.createTypedArrayList(CompletedOrderItem.CREATOR)!!,
        latitude = parcel.readDouble(),
        locationSubtitle = parcel.readString()!!,
        locationTitle = parcel.readString()!!,
        longitude = parcel.readDouble(),
        merchantName = parcel.readString()!!,
        orderNumber = parcel.readString()!!,
        phone = parcel.readString(),
        readyAt = parcel.readString(),
        spendAmount = parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        taxAmount = parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        tipAmount = parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        totalAmount = parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        uuid = parcel.readString()!!
    )

    /**
     * Both taxAmount and tipAmount are MonetaryValue, so swapping their writes here but not in the
     * constructor would silently swap the two amounts instead of failing.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(conveyance, flags)
        dest.writeParcelable(discountAmount, flags)
        dest.writeString(instructions)
        // Pairs with createTypedArrayList(CompletedOrderItem.CREATOR), which needs no per-item
        // class name.
        dest.writeTypedList(items)
        dest.writeDouble(latitude)
        dest.writeString(locationSubtitle)
        dest.writeString(locationTitle)
        dest.writeDouble(longitude)
        dest.writeString(merchantName)
        dest.writeString(orderNumber)
        dest.writeString(phone)
        dest.writeString(readyAt)
        dest.writeParcelable(spendAmount, flags)
        dest.writeParcelable(taxAmount, flags)
        dest.writeParcelable(tipAmount, flags)
        dest.writeParcelable(totalAmount, flags)
        dest.writeString(uuid)
    }

    /**
     * Zero declares no file descriptors in the parcel.
     */
    override fun describeContents(): Int = 0
}
