/*
 * Holds the order-ahead state in progress as an immutable Parcelable and turns it, together with
 * the cart items, into an Order. getOrder builds an OrderConveyance from the delivery address, a
 * formatted ready time and the fulfillment type. It works out the tip from the cart subtotal
 * unless a fixed dollar tip is set. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order and with matching types. CREATOR sends Android's unparceling to
 * that constructor.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.util.DateParser
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType
import java.util.Date

/**
 * Stores information about the state of the current OrderAhead transaction, such as fulfillment
 * type.
 */
data class OrderAheadConfiguration(
    val cartLocationId: Long? = null,
    val deliveryAddressId: Long? = null,
    val displayedUpsellIds: List<Long>? = null,
    val fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    /**
     * Last time an item was added to the cart.
     */
    val lastCartAddAt: Long? = null,
    val lastDeliveryAddressId: Long? = null,
    val lastPickupLocationId: Long? = null,
    /**
     * Holds the menu URL for the location in [lastPickupLocationId].
     */
    val menuUrl: String? = null,
    /**
     * The URL of the current order.
     */
    val orderCompletionUrl: String? = null,
    /**
     * The ready time of the order, in milliseconds since the epoch.
     */
    val selectedReadyTime: Long? = null,
    val specialInstructions: String? = null,
    val tipDollars: MonetaryValue? = null,
    val tipPercent: Int = 0
) : Parcelable {

    /**
     * Same as the primary constructor but without upsell ids and menu URL, which are fixed to
     * null.
     */
    constructor(
        cartLocationId: Long?,
        deliveryAddressId: Long?,
        fulfillmentType: FulfillmentType,
        lastCartAddAt: Long?,
        lastDeliveryAddressId: Long?,
        lastPickupLocationId: Long?,
        orderCompletionUrl: String?,
        selectedReadyTime: Long?,
        specialInstructions: String?,
        tipDollars: MonetaryValue?,
        tipPercent: Int
    ) : this(
        cartLocationId = cartLocationId,
        deliveryAddressId = deliveryAddressId,
        displayedUpsellIds = null,
        fulfillmentType = fulfillmentType,
        lastCartAddAt = lastCartAddAt,
        lastDeliveryAddressId = lastDeliveryAddressId,
        lastPickupLocationId = lastPickupLocationId,
        menuUrl = null,
        orderCompletionUrl = orderCompletionUrl,
        selectedReadyTime = selectedReadyTime,
        specialInstructions = specialInstructions,
        tipDollars = tipDollars,
        tipPercent = tipPercent
    )

    /**
     * Turns the epoch-millisecond ready time into a Date, or returns null when no time is
     * selected.
     */
    fun getSelectedReadyDate(): Date? {
        return selectedReadyTime?.let { Date(it) }
    }

    fun isDeliveryOrder(): Boolean = fulfillmentType == FulfillmentType.DELIVERY

    fun isPickupOrder(): Boolean =
        fulfillmentType == FulfillmentType.PICKUP

    /**
     * Without a cart location no order can be built and null is returned. Otherwise the cart items
     * are mapped to their order items in list order.
     */
    fun getOrder(cartItems: List<OrderAheadCartItem>): Order? {
        if (cartLocationId == null) {
            return null
        }
        val conveyance = OrderConveyance(deliveryAddressId, createReadyTimeString(), fulfillmentType)
        val orderItems = cartItems.map { it.orderItem }
        return Order(conveyance, orderItems, cartLocationId, specialInstructions, calculateTipAmount(cartItems), displayedUpsellIds)
    }

    /**
     * False when no ready time is set. Equal times are not counted as before.
     */
    fun isReadyTimeBefore(date: Date): Boolean {
        return selectedReadyTime != null && selectedReadyTime < date.time
    }

    /**
     * Given the list of [OrderAheadCartItem]s and the current [tipDollars]/[tipPercent], computes
     * the amount of the tip.
     */
    private fun calculateTipAmount(cartItems: Iterable<OrderAheadCartItem>): MonetaryValue {

        // Adds up the inner amount of each item, so an empty cart gives a subtotal of zero.
        val subTotal = cartItems.map { it.amount.amount }.sum()

        // A set tipDollars always wins over tipPercent. Example: a subtotal of 2000 at 15 percent
        // is 2000 * 0.15 = 300.0, which becomes 300. A subtotal of 1999 gives 299.85, which toLong
        // truncates to 299.
        return if (tipDollars != null) {
            tipDollars
        } else {
            MonetaryValue((subTotal * (tipPercent / PERCENTAGE_DIVISOR)).toLong())
        }
    }

    /**
     * Yields null when no time is selected, so the conveyance then carries no desired ready time.
     */
    private fun createReadyTimeString(): String? {
        return selectedReadyTime?.let { DateParser.format(Date(it)) }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the Parcel constructor field for field. writeValue keeps the
     * nullable fields null across the parcel, and fulfillmentType travels as its enum name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(cartLocationId)
        dest.writeValue(deliveryAddressId)
        dest.writeList(displayedUpsellIds)
        dest.writeString(fulfillmentType.name)
        dest.writeValue(lastCartAddAt)
        dest.writeValue(lastDeliveryAddressId)
        dest.writeValue(lastPickupLocationId)
        dest.writeString(menuUrl)
        dest.writeString(orderCompletionUrl)
        dest.writeValue(selectedReadyTime)
        dest.writeString(specialInstructions)
        dest.writeValue(tipDollars)
        dest.writeInt(tipPercent)
    }

    companion object {

        /**
         * A Double, so tipPercent / PERCENTAGE_DIVISOR does floating-point division. With integer
         * division, 15 / 100 would be 0.
         */
        private const val PERCENTAGE_DIVISOR = 100.0

        @JvmField
        val CREATOR: Parcelable.Creator<OrderAheadConfiguration> = object : Parcelable.Creator<OrderAheadConfiguration> {
            override fun createFromParcel(source: Parcel): OrderAheadConfiguration =
                OrderAheadConfiguration(source)
            override fun newArray(size: Int): Array<OrderAheadConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the fields in writeToParcel order. The !! holds because fulfillmentType is non-null
     * and its name is always written, while valueOf throws on a name that is not in the enum.
     */
    private constructor(source: Parcel) : this(
        cartLocationId = source.readValue(Long::class.java.classLoader) as Long?,
        deliveryAddressId = source.readValue(Long::class.java.classLoader) as Long?,
        displayedUpsellIds = source.readArrayList(Long::class.java.classLoader) as MutableList<Long>?,
        fulfillmentType = FulfillmentType.valueOf(source.readString()!!),
        lastCartAddAt = source.readValue(Long::class.java.classLoader) as Long?,
        lastDeliveryAddressId = source.readValue(Long::class.java.classLoader) as Long?,
        lastPickupLocationId = source.readValue(Long::class.java.classLoader) as Long?,
        menuUrl = source.readString(),
        orderCompletionUrl = source.readString(),
        selectedReadyTime = source.readValue(Long::class.java.classLoader) as Long?,
        specialInstructions = source.readString(),
        tipDollars = source.readValue(MonetaryValue::class.java.classLoader) as MonetaryValue?,
        tipPercent = source.readInt()
    )
}
