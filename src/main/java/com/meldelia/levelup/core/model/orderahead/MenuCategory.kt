package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A category for a [Menu]
 */
@ModelAnnotation(typeName = "category")
data class MenuCategory(

        /**
         * The id of the category group
         */
        val categoryGroupId: Long = 0,

        /**
         * Description of the category
         */
        val description: String? = null,

        /**
         * The id of the category
         */
        val id: Long = 0,

        /**
         * Image URL of the category
         */
        val imageUrl: String? = null,

        /**
         * List of menu items of the category
         */
        val items: List<MenuItem> = emptyList(),

        /**
         * Name of the category
         */
        val name: String = "",

        /**
         * Timescopes for the category
         */
        val timescopes: List<Timescope> = emptyList(),

        /**
         * Returns whether or not the category is hidden.
         */
        @SerializedName("hidden")
        val isHidden: Boolean = false) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes. Parcel values carry no field names, so
     * swapping the two Longs or the nullable Strings shifts every later field. items, name and
     * timescopes are non-null properties, so the asserts hold for parcels this class wrote.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.createTypedArrayList(MenuItem.CREATOR)!!,
            parcel.readString()!!,
            parcel.createTypedArrayList(Timescope.CREATOR)!!,
            parcel.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(categoryGroupId)
        dest.writeString(description)
        dest.writeLong(id)
        dest.writeString(imageUrl)
        dest.writeTypedList(items)
        dest.writeString(name)
        dest.writeTypedList(timescopes)
        // Stored as an Int: 1 means hidden, and the constructor treats any other value as false.
        dest.writeInt(if (isHidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuCategory> {
        override fun createFromParcel(source: Parcel): MenuCategory {
            return MenuCategory(source)
        }

        override fun newArray(size: Int): Array<MenuCategory?> {
            return arrayOfNulls(size)
        }
    }
}
