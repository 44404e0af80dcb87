package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Model representation of an upsell.
 *
 * @param id identifier of the object.
 * @param prompt prompt text of the upsell.
 * @param showPrices whether or not the included prices should be shown.
 * @param items menu items included in the upsell.
 */
@ModelAnnotation
data class Upsell(
    val id: Long = 0,
    val prompt: String = "",
    @get:JvmName("showPrices") val showPrices: Boolean = false,
    val items: List<UpsellItem> = listOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(prompt)
        // The Boolean is stored as the int 1 or 0.
        dest.writeInt(if (showPrices) 1 else 0)
        dest.writeTypedList(items)
    }

    /**
     * Arguments are positional and must follow the write order. showPrices is true only when the
     * stored int equals 1.
     */
    private constructor(p: Parcel) : this(
            p.readLong(),
            p.readString()!!,
            p.readInt() == 1,
            p.createTypedArrayList(UpsellItem.CREATOR)!!
    )

    companion object CREATOR : Parcelable.Creator<Upsell> {
        override fun createFromParcel(source: Parcel): Upsell = Upsell(source)
        override fun newArray(size: Int): Array<Upsell?> = arrayOfNulls(size)
    }
}
