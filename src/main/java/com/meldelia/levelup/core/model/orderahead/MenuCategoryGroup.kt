package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A category group for a [Menu]
 */
@ModelAnnotation(typeName = "category_group")
data class MenuCategoryGroup(

        /**
         * Description of the category group
         */
        val description: String? = null,

        /**
         * Display order of the category group
         */
        val displayOrder: Int = 0,

        /**
         * ID of the category group
         */
        val id: Long = 0,

        /**
         * Image URL of the category group
         */
        val imageUrl: String? = null,

        /**
         * Name of the category group
         */
        val name: String = "",

        /**
         * Timescopes for the category group
         */
        val timescopes: List<Timescope> = emptyList(),

        /**
         * Returns whether or not the categoryGroup is hidden.
         */
        @SerializedName("hidden")
        val isHidden: Boolean = false) : Parcelable {

    /**
     * Mirrors writeToParcel's order exactly. Reordering either side misreads displayOrder, id and
     * the Strings without any type check. name and timescopes are never null when written, which
     * the asserts rely on.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.createTypedArrayList(Timescope.CREATOR)!!,
            parcel.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeInt(displayOrder)
        dest.writeLong(id)
        dest.writeString(imageUrl)
        dest.writeString(name)
        dest.writeTypedList(timescopes)
        // Stored as 1 or 0. Reading compares with 1, so only 1 restores true.
        dest.writeInt(if (isHidden) 1 else 0)
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuCategoryGroup> {
        override fun createFromParcel(source: Parcel): MenuCategoryGroup {
            return MenuCategoryGroup(source)
        }

        override fun newArray(size: Int): Array<MenuCategoryGroup?> {
            return arrayOfNulls(size)
        }
    }
}
