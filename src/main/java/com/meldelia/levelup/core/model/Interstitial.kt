/*
 * Holds the kind of interstitial shown after an order as one nullable string, and parcels it as
 * that single string.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * What the merchant shows after an order.
 *
 * @param type the kind of interstitial, which decides the screen that shows it.
 */
@ModelAnnotation
data class Interstitial(
    val type: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        type = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This is the only field, so the parcel constructor reads back just this one string; a
        // null type stays null.
        dest.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Interstitial> {
        override fun createFromParcel(source: Parcel): Interstitial = Interstitial(source)
        override fun newArray(size: Int): Array<Interstitial?> = arrayOfNulls(size)
    }
}
