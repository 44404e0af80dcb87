/*
 * Models one orderable menu item, with its price, quantity limits, option groups, timescopes and
 * special-instruction settings, so it can be passed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order, because a Parcel has no field names. nestedOptionGroups flattens the tree of option
 * groups, where an option may carry its own groups, into one breadth-first list.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue
import java.util.ArrayDeque

@ModelAnnotation(value = "item")
data class MenuItem(
        /** Allows Special Instructions Flag. */
        @get:JvmName("allowsSpecialInstructions")
        val allowsSpecialInstructions: Boolean = false,

        /** Description. */
        val description: String? = null,

        /** ID. */
        val id: Long = 0,

        /** URL of Item Image. */
        val imageUrl: String? = null,

        /** Maximum Order Size. */
        val maximumQuantity: Int? = null,

        /** Metadata. */
        val metadata: Map<String, List<String>>? = null,

        /** Minimum Order Size. */
        val minimumQuantity: Int? = null,

        /** Name. */
        val name: String = "",

        /** Nutrition. */
        val nutrition: Nutrition? = null,

        /** Option Groups. */
        val optionGroups: List<MenuOptionGroup> = listOf(),

        /** Price. */
        val priceAmount: MonetaryValue = MonetaryValue(),

        /** Price when buying with default options. */
        val priceWithDefaultsAmount: MonetaryValue = MonetaryValue(),

        /** SKU. */
        val sku: String? = null,

        /** Special Instructions Character Limit. */
        val specialInstructionsCharacterLimit: Int = 0,

        /** Timescopes. */
        val timescopes: List<Timescope> = listOf(),

        /** UPC. */
        val upc: String? = null,

        /** Hidden. */
        @SerializedName("hidden") val isHidden: Boolean = false
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. The `!!` reads expect name, both
     * lists and both prices to have been written non-null, which the non-null properties
     * guarantee.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt() == 1,
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readSerializable() as Map<String, List<String>>?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString()!!,
            parcel.readParcelable<Nutrition>(Nutrition::class.java.classLoader),
            parcel.createTypedArrayList(MenuOptionGroup.CREATOR)!!,
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.createTypedArrayList(Timescope.CREATOR)!!,
            parcel.readString(),
            parcel.readInt() == 1
    )

    /**
     * Get all [MenuOptionGroup]s, including those nested within the options of other groups,
     * walking them breadth first.
     *
     * @return All referenced [MenuOptionGroup]s.
     */
    val nestedOptionGroups: List<MenuOptionGroup>
        get() {
            // Holds groups in the order they are dequeued, so results are level by level:
            // top-level groups first, then their children.
            val allOptionGroups = ArrayList<MenuOptionGroup>()
            // The queue starts with only the top-level groups; deeper groups are appended as their
            // parents are visited.
            val queue = ArrayDeque(optionGroups)

            // Example: with top-level groups A and B, where an option of A holds group C, the
            // result is A, B, C.
            while (!queue.isEmpty()) {
                val head = queue.remove()

                head.options.forEach { option ->
                    val optionGroups = option.optionGroups

                    // Options with no child groups add nothing to the queue.
                    if (null != optionGroups) {
                        queue.addAll(optionGroups)
                    }
                }

                // A group is added after its children are queued, but this does not change the
                // breadth-first order, because those children sit behind groups already in the
                // queue.
                allOptionGroups.add(head)
            }

            return allOptionGroups
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0 and read back by comparing with 1.
        dest.writeInt(if (allowsSpecialInstructions) 1 else 0)
        dest.writeString(description)
        dest.writeLong(id)
        dest.writeString(imageUrl)
        // writeValue records null as well as the number, which lets the nullable Int round-trip
        // through readValue.
        dest.writeValue(maximumQuantity)
        // The map is copied into a HashMap so a Serializable object is written; null stays null.
        dest.writeSerializable(metadata?.let { HashMap(it) })
        dest.writeValue(minimumQuantity)
        dest.writeString(name)
        dest.writeParcelable(nutrition, flags)
        dest.writeTypedList(optionGroups)
        dest.writeParcelable(priceAmount, flags)
        dest.writeParcelable(priceWithDefaultsAmount, flags)
        dest.writeString(sku)
        dest.writeInt(specialInstructionsCharacterLimit)
        dest.writeTypedList(timescopes)
        dest.writeString(upc)
        dest.writeInt(if (isHidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it rebuilds a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<MenuItem> {

        override fun createFromParcel(source: Parcel): MenuItem {
            return MenuItem(source)
        }

        /**
         * Returns an array of nulls for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
