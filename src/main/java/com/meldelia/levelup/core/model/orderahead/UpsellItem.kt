/*
 * Wraps one MenuItem and parcels it as a single nested Parcelable. writeToParcel writes the item,
 * and the private constructor reads it back using MenuItem's class loader, which the read needs in
 * order to find the class.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

/**
 * A menu item offered in an [Upsell].
 *
 * @param item the menu item.
 */
data class UpsellItem(
    val item: MenuItem = MenuItem()
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<MenuItem>(MenuItem::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UpsellItem> {
        override fun createFromParcel(source: Parcel): UpsellItem = UpsellItem(source)
        override fun newArray(size: Int): Array<UpsellItem?> = arrayOfNulls(size)
    }
}
