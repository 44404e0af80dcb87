/*
 * Holds whether a gift card goes to someone else, and its value. It parcels the flag as an int and
 * the value as a nested parcelable.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A gift card being ordered.
 *
 * @param isGift whether the card is sent to someone else.
 * @param value the card's value.
 */
data class GiftCard(
    val isGift: Boolean = false,
    val value: MonetaryValue = MonetaryValue()
) : Parcelable {

    /**
     * The value can't be null, so a parcel whose value reads back null throws here instead of
     * building a card.
     */
    private constructor(parcel: Parcel) : this(
        isGift = parcel.readInt() == 1,
        value = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Written as 1 or 0; only 1 reads back as true.
        writeInt(if (isGift) 1 else 0)
        writeParcelable(value, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GiftCard> {
        override fun createFromParcel(source: Parcel): GiftCard = GiftCard(source)
        override fun newArray(size: Int): Array<GiftCard?> = arrayOfNulls(size)
    }
}
