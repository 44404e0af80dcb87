package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Model for a group of menu options.
 */
@ModelAnnotation(name = "option_group")
data class MenuOptionGroup(
        /**
         * A set of IDs of the default options to select.
         */
        val defaultOptionIds: List<Long> = emptyList(),
        /**
         * The number of free choices.
         */
        val freeChoices: Long = 0,
        /**
         * The ID.
         */
        val id: Long = 0,
        /**
         * The maximum number of choices the user can make.
         */
        val maximumChoices: Long? = null,
        /**
         * The minimum number of choices the user can make.
         */
        val minimumChoices: Long = 0,
        /**
         * The name.
         */
        val name: String = "",
        /**
         * The options contained in this group.
         */
        val options: List<MenuOption> = emptyList(),
        /**
         * A set of time scopes describing times during which this group is available.
         */
        val timescopes: List<Timescope> = listOf(),
        /**
         * `true` if this group is not visible to the user, `false` otherwise.
         */
        @com.google.gson.annotations.SerializedName("hidden")
        val isHidden: Boolean = false) : Parcelable {

    /**
     * Builds a group with no time scopes, using an empty list.
     */
    constructor(
        defaultOptionIds: List<Long>,
        freeChoices: Long,
        id: Long,
        maximumChoices: Long?,
        minimumChoices: Long,
        name: String,
        options: List<MenuOption>,
        isHidden: Boolean) : this(
            defaultOptionIds,
            freeChoices,
            id,
            maximumChoices,
            minimumChoices,
            name,
            options,
            ArrayList(),
            isHidden
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them. IDs come back from writeList as
     * boxed values, and a null maximum is restored through readValue.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readArrayList(Long::class.java.classLoader) as List<Long>,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.createTypedArrayList(MenuOption.CREATOR)!!,
            parcel.createTypedArrayList(Timescope.CREATOR)!!,
            1 == parcel.readInt()
    )

    /**
     * Checks if this option group is associated with a select one group.
     *
     * @return `true` if this is a select one, `false` if not
     */
    val isSelectOne: Boolean
        get() = (this.minimumChoices == 1L
                && this.maximumChoices != null
                && this.maximumChoices == 1L)

    /**
     * Returns this group's ID if the given selection is not valid for it.
     *
     * @param optionIdsToQuantities a map of option identifiers to count specifying selected options
     * @return this group's ID if the selection is out of range, `null` otherwise
     */
    fun getOptionIdIfInvalid(optionIdsToQuantities: Map<Long, Int>): Long? {

        // Returns null when the selection is in range.
        return if (!this.hasOptionSelectionsInValidRange(optionIdsToQuantities)) id else null
    }

    /**
     * Checks the given selected option IDs, each counted once, against this group's choice range.
     *
     * @param optionIds a list specifying selected options
     * @return `true` if the number of selected options in the given list is within the range, inclusive, of
     * minimum and maximum choices for this option group, `false` otherwise
     */
    fun hasOptionSelectionsInValidRange(optionIds: List<Long>): Boolean {
        val idToQuantities = HashMap<Long, Int>()

        for (id in optionIds) {
            // Duplicate IDs overwrite the same key, so [5, 5] counts as one selection, not two.
            idToQuantities.put(id, 1)
        }

        return this.hasOptionSelectionsInValidRange(idToQuantities)
    }

    /**
     * Checks the given selection against this group's choice range. Only positive quantities of options
     * belonging to this group are counted.
     *
     * @param optionIdsToQuantities a map from selected menu option IDs to counts
     * @return `true` if the number of selected options in the given map is within the range, inclusive, of
     * minimum and maximum choices for this option group, `false` otherwise
     */
    fun hasOptionSelectionsInValidRange(optionIdsToQuantities: Map<Long, Int>): Boolean {
        var count = 0

        for (option in this.options) {
            val quantity = optionIdsToQuantities[option.id]

            // Missing, zero and negative quantities add nothing, and IDs of options outside this
            // group are never looked up. With options 1 and 2, the map {1: 2, 2: 0, 9: 5} counts
            // 2.
            if (quantity != null && quantity > 0) {
                count += quantity
            }
        }

        // The count is widened to Long so it compares directly with the Long bounds.
        val isMinimumSatisfied = count.toLong() >= this.minimumChoices
        // A null maximum means there is no upper bound.
        val isMaximumSatisfied = this.maximumChoices == null || count.toLong() <= this.maximumChoices

        return isMinimumSatisfied && isMaximumSatisfied
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeList(this.defaultOptionIds)
        dest.writeLong(this.freeChoices)
        dest.writeLong(this.id)
        // writeValue keeps a null maximum, meaning unbounded, distinct from any number.
        dest.writeValue(this.maximumChoices)
        dest.writeLong(this.minimumChoices)
        dest.writeString(this.name)
        dest.writeTypedList(this.options)
        dest.writeTypedList(this.timescopes)
        // Stored as 1 or 0 and read back as `1 == readInt()`.
        dest.writeInt(if (this.isHidden) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MenuOptionGroup> {

        override fun createFromParcel(source: android.os.Parcel): MenuOptionGroup = MenuOptionGroup(source)

        override fun newArray(size: Int): Array<MenuOptionGroup?> = arrayOfNulls(size)
    }
}
