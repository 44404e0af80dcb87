package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Suggested order option model object.
 *
 * @param id identifier of the option.
 * @param name name of the option.
 * @param priceAmount price amount of the option.
 * @param quantity quantity of the option.
 */
@ModelAnnotation("option")
data class SuggestedOrderOption(
    val id: Long = 0,
    val name: String = "",
    val priceAmount: MonetaryValue = MonetaryValue(),
    val quantity: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the reads in the private constructor below. SuggestedOrderItem
     * also relies on this format through createTypedArrayList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeParcelable(priceAmount, flags)
        dest.writeInt(quantity)
    }

    private constructor(p: Parcel) : this(
            id = p.readLong(),
            name = p.readString()!!,
            priceAmount = p.readParcelable(MonetaryValue::class.java.classLoader)!!,
            quantity = p.readInt()
    )

    /**
     * Named CREATOR so the framework and SuggestedOrderItem's createTypedArrayList can rebuild
     * options from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SuggestedOrderOption> {
        override fun createFromParcel(source: Parcel): SuggestedOrderOption {
            return SuggestedOrderOption(source)
        }

        override fun newArray(size: Int): Array<SuggestedOrderOption?> {
            return arrayOfNulls(size)
        }
    }
}
