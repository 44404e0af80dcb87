/*
 * Holds a suggested order and makes it Parcelable so it can be passed between Android components.
 * writeToParcel writes the fields in declaration order and the private Parcel constructor reads
 * them back in exactly that order, so adding or reordering a field means changing both together.
 * The companion CREATOR builds instances through that constructor.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Model of a suggested order
 */
@ModelAnnotation("order")
data class SuggestedOrder(
    val banner: Type = Type.UNKNOWN,
    val createdAt: String? = null,
    val conveyance: OrderConveyance? = null,
    val description: String = "",
    val locationId: Long = 0,
    val merchantName: String? = null,
    val specialInstructions: String? = null,
    @SerializedName("items")
    val suggestedOrderItems: List<SuggestedOrderItem> = emptyList(),
    val totalAmount: MonetaryValue = MonetaryValue(),
    val uuid: String? = null
) : Parcelable {

    enum class Type {
        PAST,
        POPULAR,
        UNKNOWN
    }

    /** {@inheritDoc} */
    private constructor(parcel: Parcel) : this(
            Type.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readParcelable(OrderConveyance::class.java.classLoader),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(SuggestedOrderItem.CREATOR)!!,
            parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            parcel.readString()
    )

    /** {@inheritDoc}  */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The banner travels as its enum name, and the Parcel constructor turns it back with
        // Type.valueOf, which throws if the name is not a current constant, so renaming a constant
        // breaks reading parcels that carry the old name.
        dest.writeString(banner.name)
        dest.writeString(createdAt)
        dest.writeParcelable(conveyance, flags)
        dest.writeString(description)
        dest.writeLong(locationId)
        dest.writeString(merchantName)
        dest.writeString(specialInstructions)
        // The matching read uses createTypedArrayList with the SuggestedOrderItem CREATOR, so an
        // empty list comes back empty.
        dest.writeTypedList(suggestedOrderItems)
        // totalAmount is never null here, which is what lets the constructor assert non-null on
        // reading it back.
        dest.writeParcelable(totalAmount, flags)
        dest.writeString(uuid)
    }

    /** {@inheritDoc}  */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuggestedOrder> {
        override fun createFromParcel(source: Parcel): SuggestedOrder {
            return SuggestedOrder(source)
        }

        override fun newArray(size: Int): Array<SuggestedOrder?> {
            return arrayOfNulls(size)
        }
    }
}
