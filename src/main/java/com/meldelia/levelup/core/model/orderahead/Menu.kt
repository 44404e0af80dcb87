/*
 * Carries a menu's categories, optional category groups, optional hidden categories and id across
 * Android parcels: writeToParcel writes the four fields in a fixed order, and the private
 * constructor, reached through CREATOR, reads them back in that same order, passing each nested
 * list to its element type's CREATOR.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A menu.
 */
@ModelAnnotation
data class Menu(

        /**
         * Menu categories.
         */
        val categories: List<MenuCategory> = emptyList(),

        /**
         * Category groups for a menu.
         */
        val categoryGroups: List<MenuCategoryGroup>? = null,

        /**
         * List of hidden categories of the menu
         */
        val hiddenCategories: List<MenuCategory>? = null,

        /**
         * Id of the menu
         */
        val id: Long = 0) : Parcelable {

    /**
     * Reads must match writeToParcel's order; a null group or hidden-category list comes back as
     * null, while categories is never written as null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(MenuCategory.CREATOR)!!,
            parcel.createTypedArrayList(MenuCategoryGroup.CREATOR),
            parcel.createTypedArrayList(MenuCategory.CREATOR),
            parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(categories)
        dest.writeTypedList(categoryGroups)
        dest.writeTypedList(hiddenCategories)
        dest.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's parcel machinery can find it.
     */
    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(source: Parcel): Menu {
            return Menu(source)
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }
}
