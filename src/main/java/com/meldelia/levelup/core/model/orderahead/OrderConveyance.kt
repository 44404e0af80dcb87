package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Order conveyance describes the way in which an item will be obtained. Currently, that can be
 * either picking up the order at the merchant's location, or having it delivered.
 */
data class OrderConveyance(
    val deliveryAddressId: Long? = null,
    val desiredReadyTime: String? = null,
    @SerializedName("fulfillment_type")
    private val _fulfillmentType: FulfillmentType? = null
) : Parcelable {

    /**
     * A missing or unset type is reported as UNKNOWN, so callers never see null.
     */
    val fulfillmentType: FulfillmentType
        get() = _fulfillmentType ?: FulfillmentType.UNKNOWN

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(deliveryAddressId)
        dest.writeString(desiredReadyTime)
        // A null type is written as a null string, so reading keeps it null rather than turning it
        // into UNKNOWN.
        dest.writeString(_fulfillmentType?.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR supplies the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<OrderConveyance> {
        override fun createFromParcel(source: Parcel): OrderConveyance {
            return OrderConveyance(source)
        }

        override fun newArray(size: Int): Array<OrderConveyance?> {
            return arrayOfNulls(size)
        }
    }

    enum class FulfillmentType {
        DELIVERY, PICKUP, UNKNOWN
    }

    /**
     * Reads in the same order as writeToParcel.
     */
    private constructor(source: Parcel) : this(
        deliveryAddressId = source.readValue(Long::class.java.classLoader) as Long?,
        desiredReadyTime = source.readString(),
        _fulfillmentType = source.readString()?.let { FulfillmentType.valueOf(it) }
    )
}
