/*
 * A line item in an order-ahead cart, built by the companion factories from a suggested order,
 * from a menu item with chosen options, or from raw values. The factories put together the amount,
 * the comma-joined option-name description and the option-quantity map. The private Parcel
 * constructor reads fields in the same order that writeToParcel writes them, so the two must
 * change together. The orderItem property turns the item into an OrderItem.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.util.MenuItemPriceCalculator
import com.meldelia.levelup.core.util.StringUtils
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Represents a line item in an order-ahead cart.
 */
data class OrderAheadCartItem(
    val amount: MonetaryValue = MonetaryValue(),
    val description: String = "",
    val id: Long? = null,
    val menuItemId: Long = 0,
    val name: String = "",
    val optionIdsToQuantities: Map<Long, Int> = emptyMap(),
    val quantity: Int = 0,
    val specialInstructions: String? = null,
    val upsellId: Long? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The nullable id and
     * upsellId go through readValue so that null survives the round trip. The non-null assertions
     * on amount, description and name throw if the parcel holds null there.
     */
    private constructor(`in`: Parcel) :
        this(
            `in`.readParcelable(MonetaryValue::class.java.classLoader)!!,
            `in`.readString()!!,
            `in`.readValue(Long::class.java.classLoader) as Long?,
            `in`.readLong(),
            `in`.readString()!!,
            `in`.readHashMap(null) as Map<Long, Int>,
            `in`.readInt(),
            `in`.readString(),
            `in`.readValue(Long::class.java.classLoader) as Long?
        )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(amount, flags)
            writeString(description)
            writeValue(id)
            writeLong(menuItemId)
            writeString(name)
            // The map is read back with readHashMap(null) in the constructor, so its slot must
            // stay between name and quantity.
            writeMap(optionIdsToQuantities)
            writeInt(quantity)
            writeString(specialInstructions)
            writeValue(upsellId)
        }
    }

    /**
     * Returns 0 because the item writes no file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a new OrderItem on each access. The amount, description, name and cart id are left
     * out; only the menu item id, the converted options, quantity, instructions and upsellId are
     * carried over.
     */
    val orderItem: OrderItem get() = OrderItem(
        menuItemId,
        OrderOption.convertToListOfOrderOptions(optionIdsToQuantities),
        quantity,
        specialInstructions,
        upsellId
    )

    /**
     * fromSuggestedOrderItem always leaves id null, and withSelections passes through whatever id
     * the caller gives.
     */
    fun hasId(): Boolean {
        return id != null
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrderAheadCartItem> =
            object : Parcelable.Creator<OrderAheadCartItem> {

                override fun createFromParcel(source: Parcel): OrderAheadCartItem {
                    return OrderAheadCartItem(source)
                }

                override fun newArray(size: Int): Array<OrderAheadCartItem?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * The menu argument is ignored; the call delegates to the single-argument overload.
         */
        @JvmStatic
        fun fromSuggestedOrderItem(
            suggestedOrderItem: SuggestedOrderItem,
            @Suppress("UNUSED_PARAMETER") menu: Menu?
        ): OrderAheadCartItem {
            return fromSuggestedOrderItem(suggestedOrderItem)
        }

        @JvmStatic
        fun fromSuggestedOrderItem(suggestedOrderItem: SuggestedOrderItem): OrderAheadCartItem {
            // Each option's price is added once to the base price, whatever option.quantity or
            // item quantity is. For example, a base of 500 with options priced 100 and 50 gives an
            // amount of 650.
            val optionNames = ArrayList<String>()
            var totalNestedOptionAmountValue: Long = 0
            val selectedOptions: List<SuggestedOrderOption> = suggestedOrderItem.selectedOptions
            for (option in selectedOptions) {
                optionNames.add(option.name)
                totalNestedOptionAmountValue += option.priceAmount.amount
            }
            // If two options share an id, the later option's quantity overwrites the earlier one.
            val suggestedOptionIdsToQuantities: MutableMap<Long, Int> = HashMap()
            for (option in suggestedOrderItem.selectedOptions) {
                suggestedOptionIdsToQuantities[option.id] = option.quantity
            }
            val amount: MonetaryValue =
                MonetaryValue(suggestedOrderItem.priceAmount.amount + totalNestedOptionAmountValue)
            return OrderAheadCartItem(
                amount,
                buildDescription(optionNames),
                null,
                suggestedOrderItem.id,
                suggestedOrderItem.name,
                suggestedOptionIdsToQuantities,
                suggestedOrderItem.quantity,
                suggestedOrderItem.specialInstructions,
                suggestedOrderItem.upsellId
            )
        }

        @JvmStatic
        fun withSelections(
            menuItem: MenuItem,
            id: Long?,
            selectedOptionIds: List<Long>,
            quantity: Int,
            specialInstructions: String?
        ): OrderAheadCartItem {
            val hashMap = HashMap<Long, Int>()
            for (id in selectedOptionIds) {
                hashMap[id] = 1
            }
            return withSelections(menuItem, id, hashMap, quantity, specialInstructions)
        }

        @JvmStatic
        fun withSelections(
            menuItem: MenuItem,
            id: Long?,
            selectedOptionIdsToQuantities: Map<Long, Int>,
            quantity: Int,
            specialInstructions: String?
        ): OrderAheadCartItem {
            // Unlike fromSuggestedOrderItem, the amount comes from MenuItemPriceCalculator, which
            // is given both the option map and the item quantity.
            val calculator = MenuItemPriceCalculator(menuItem)
            val amountValue = calculator.calculate(selectedOptionIdsToQuantities, quantity)
            val menuItemOptionsNames = ArrayList<String>()
            // Only ids found in the menu item's nested option groups produce names. Ids that
            // aren't found stay in the map but are missing from the description, and the names
            // follow menu order rather than selection order.
            val menuItemOptions = getSelectedOptions(menuItem, selectedOptionIdsToQuantities.keys)
            for (menuItemOption in menuItemOptions) {
                menuItemOptionsNames.add(menuItemOption.name)
            }
            val orderAheadCartDescription = buildDescription(menuItemOptionsNames)

            // upsellId is left at its default of null. The map is copied into a new HashMap so
            // that later changes to the caller's map don't reach this item.
            return OrderAheadCartItem(
                amountValue,
                orderAheadCartDescription,
                id,
                menuItem.id,
                menuItem.name,
                HashMap(selectedOptionIdsToQuantities),
                quantity,
                specialInstructions
            )
        }

        @JvmStatic
        fun withSelections(
            amountValue: Long,
            id: Long?,
            description: String,
            menuItemId: Long,
            menuItemName: String,
            optionIdsToQuantities: HashMap<Long, Int>,
            quantity: Int,
            specialInstructions: String,
            upsellId: Long?
        ): OrderAheadCartItem {
            // Also copies the map, so the caller's HashMap stays independent of the item.
            return OrderAheadCartItem(
                MonetaryValue(amountValue),
                description,
                id,
                menuItemId,
                menuItemName,
                HashMap(optionIdsToQuantities),
                quantity,
                specialInstructions,
                upsellId
            )
        }

        private fun getOptions(menuItem: MenuItem): List<MenuOption> {
            // Gathers every group's direct options into one flat list, keeping group order.
            return menuItem.nestedOptionGroups.flatMap { it.options }
        }

        private fun getSelectedOptions(
            menuItem: MenuItem,
            optionIds: Collection<Long>
        ): List<MenuOption> {
            return getOptions(menuItem).filter {
                optionIds.contains(it.id)
            }
        }

        private fun buildDescription(optionNames: List<String>): String {
            return StringUtils.join(", ", optionNames)
        }
    }
}
