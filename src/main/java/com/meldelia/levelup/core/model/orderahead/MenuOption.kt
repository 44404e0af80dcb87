package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * A specific menu option.
 */
@ModelAnnotation(name = "option")
data class MenuOption(
        /**
         * The ID.
         */
        val id: Long = 0,
        /**
         * The URL of an image associated with this option.
         */
        val imageUrl: String? = null,
        /**
         * The maximum quantity of this option.
         */
        @com.google.gson.annotations.SerializedName("maximum_quantity")
        private val _maximumQuantity: Long? = null,
        /**
         * The name.
         */
        val name: String = "",
        /**
         * The nutrition for this option.
         */
        val nutrition: Nutrition? = null,
        /**
         * Any groups of other options belonging to this option.
         */
        val optionGroups: List<MenuOptionGroup>? = null,
        /**
         * The price of this option.
         */
        val priceAmount: MonetaryValue = MonetaryValue(),
        /**
         * A set of time scopes describing times during which this option is available.
         */
        val timescopes: List<Timescope> = emptyList(),
        /**
         * `true` if this option is not visible to the user, `false` otherwise.
         */
        @com.google.gson.annotations.SerializedName("hidden")
        val isHidden: Boolean = false) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * made on the other too.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readString()!!,
            parcel.readParcelable<Nutrition>(Nutrition::class.java.classLoader),
            parcel.createTypedArrayList(MenuOptionGroup.CREATOR),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.createTypedArrayList(Timescope.CREATOR)!!,
            1 == parcel.readInt()
    )

    /**
     * Gets the maximum quantity of this item, defaulting to 1 when none is set.
     *
     * @return the quantity
     */
    fun getMaximumQuantity(): Long {
        // A missing maximum means one, not unlimited.
        return this._maximumQuantity ?: 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.imageUrl)
        // writeValue keeps a null maximum distinct from any number when read back through
        // readValue.
        dest.writeValue(this._maximumQuantity)
        dest.writeString(this.name)
        dest.writeParcelable(this.nutrition, flags)
        // A null list is written as a -1 length, which createTypedArrayList reads back as null, so
        // optionGroups keeps its null.
        dest.writeTypedList(this.optionGroups)
        dest.writeParcelable(this.priceAmount, flags)
        dest.writeTypedList(this.timescopes)
        // Stored as 1 or 0 and read back as `1 == readInt()`.
        dest.writeInt(if (this.isHidden) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MenuOption> {

        override fun createFromParcel(source: android.os.Parcel): MenuOption = MenuOption(source)

        override fun newArray(size: Int): Array<MenuOption?> = arrayOfNulls(size)
    }
}
