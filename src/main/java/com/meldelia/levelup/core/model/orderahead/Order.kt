/*
 * Describes an order-ahead order and carries it through an Android Parcel. writeToParcel and the
 * private constructor handle the fields in the same order, and the nested conveyance, items and
 * tip delegate to their own Parcelable code. CREATOR is how the platform rebuilds an Order.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * An order-ahead order.
 */
@ModelAnnotation
public data class Order(
    val conveyance: OrderConveyance = OrderConveyance(),
    val items: List<OrderItem> = listOf(),
    val locationId: Long = 0,
    val specialInstructions: String? = null,
    val tipAmount: MonetaryValue? = null,
    val upsellIds: List<Long>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.conveyance, flags)
        // writeTypedList leaves out class names, so reading needs OrderItem.CREATOR rather than a
        // class loader.
        dest.writeTypedList(items)
        dest.writeLong(this.locationId)
        dest.writeString(this.specialInstructions)
        dest.writeParcelable(this.tipAmount, flags)
        // Each Long is written with a type tag; readArrayList returns an untyped list that is cast
        // unchecked to List<Long>?.
        dest.writeList(upsellIds)
    }

    /**
     * The !! calls throw if conveyance or items come back null, so both must have been written as
     * non-null values.
     */
    private constructor(p: Parcel) : this(
        conveyance = p.readParcelable<OrderConveyance>(OrderConveyance::class.java.classLoader)!!,
        items = p.createTypedArrayList(OrderItem.CREATOR)!!,
        locationId = p.readLong(),
        specialInstructions = p.readString(),
        tipAmount = p.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
        upsellIds = p.readArrayList(Long::class.java.classLoader) as List<Long>?
    )

    public companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(source: Parcel): Order {
            return Order(source)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
