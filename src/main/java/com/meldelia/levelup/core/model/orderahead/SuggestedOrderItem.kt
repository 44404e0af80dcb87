package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Model representation of a menu item included in a suggested order.
 *
 * @param id numeric identifier of the item.
 * @param name name of the item.
 * @param optionIds list of option identifiers.
 * @param priceAmount price of the item.
 * @param quantity quantity of the item.
 * @param selectedOptions selected options for this item.
 * @param selectedOptionsDescription description of the selected options.
 * @param specialInstructions special instructions for the item (may be null).
 * @param upsellId identifier of the related upsell (may be null).
 */
@ModelAnnotation("item")
data class SuggestedOrderItem(
    val id: Long = 0,
    val name: String = "",
    val optionIds: List<Long> = listOf(),
    val priceAmount: MonetaryValue = MonetaryValue(),
    val quantity: Int = 0,
    val selectedOptions: List<SuggestedOrderOption> = listOf(),
    val selectedOptionsDescription: String = "",
    val specialInstructions: String? = null,
    val upsellId: Long? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order the private constructor reads them. Reordering or
     * inserting a field on one side only shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeList(optionIds)
        dest.writeParcelable(priceAmount, flags)
        dest.writeInt(quantity)
        dest.writeTypedList(selectedOptions)
        dest.writeString(selectedOptionsDescription)
        // writeString takes null and readString returns it, so specialInstructions can stay null.
        // The other strings are non-null and are read back with !!.
        dest.writeString(specialInstructions)
        // writeValue records the type before the value, so a null upsellId reads back as null.
        // writeLong has no way to store null.
        dest.writeValue(upsellId)
    }

    /**
     * The cast to List<Long> is not checked at runtime. The elements are whatever writeList stored
     * for optionIds.
     */
    @Suppress("UNCHECKED_CAST") // Parcel.readArrayList is unchecked.
    private constructor(p: Parcel) : this(
            id = p.readLong(),
            name = p.readString()!!,
            optionIds = p.readArrayList(Long::class.java.classLoader) as List<Long>,
            priceAmount = p.readParcelable(MonetaryValue::class.java.classLoader)!!,
            quantity = p.readInt(),
            selectedOptions = p.createTypedArrayList(SuggestedOrderOption.CREATOR)!!,
            selectedOptionsDescription = p.readString()!!,
            specialInstructions = p.readString(),
            upsellId = p.readValue(Long::class.java.classLoader) as Long?
    )

    /**
     * The Parcelable framework looks up a static field named CREATOR, so this companion must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<SuggestedOrderItem> {
        override fun createFromParcel(source: Parcel): SuggestedOrderItem {
            return SuggestedOrderItem(source)
        }

        override fun newArray(size: Int): Array<SuggestedOrderItem?> {
            return arrayOfNulls(size)
        }
    }
}
