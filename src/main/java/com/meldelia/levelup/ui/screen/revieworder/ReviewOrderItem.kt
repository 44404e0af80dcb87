/*
 * Models each row of the review order list as an immutable value whose type number picks its view.
 * Rows are compared through isSameItem and hasSameContents. By default isSameItem matches rows of
 * the same class and type, and hasSameContents uses data class equality. Subclasses narrow
 * isSameItem to a stable key such as a cart id, a card id or an upsell id. The two text-field rows
 * match any row of their class in both checks.
 */
package com.meldelia.levelup.ui.screen.revieworder

import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.ui.screen.amount.FormattedAmount
import com.meldelia.levelup.ui.screen.mvvm.base.Item
import java.util.Date

/**
 * The rows of the review order screen. [type] is the view type that [ReviewOrderAdapter] maps to
 * a view holder.
 */
sealed class ReviewOrderItem : Item {

    /** The view type of this row. */
    abstract val type: Int

    override fun getViewType(): Int = type

    /**
     * Of the rows here, only AmountItem relies on the type test, since its type is set per
     * instance. Two amount rows with the same type match even when their titles differ.
     */
    override fun isSameItem(item: Item): Boolean =
        item is ReviewOrderItem && item.javaClass == javaClass && item.type == type

    /**
     * For data classes this compares every constructor field. For AddPaymentCardItem, an object,
     * it is identity.
     */
    override fun hasSameContents(item: Item): Boolean = item == this

    /** The row that opens the add card screen. */
    object AddPaymentCardItem : ReviewOrderItem() {
        override val type: Int = 1
    }

    /** A summary line: 2 for a line such as the subtotal, 4 for the discount, 16 for the total. */
    data class AmountItem(
        @JvmField val title: String,
        @JvmField val amount: FormattedAmount,
        override val type: Int
    ) : ReviewOrderItem()

    /** An item in the cart; [id] is its cart row id. */
    data class CartItem(
        @JvmField val id: Long,
        @JvmField val title: String,
        @JvmField val price: FormattedAmount,
        @JvmField val ingredients: String
    ) : ReviewOrderItem() {
        override val type: Int = 3

        /**
         * A cart row keeps its identity by id while its title, price or ingredients change, so
         * hasSameContents decides whether it is redrawn.
         */
        override fun isSameItem(item: Item): Boolean = item is CartItem && item.id == id
    }

    /** An inline error message. */
    data class ErrorItem(@JvmField val message: String) : ReviewOrderItem() {
        override val type: Int = 5
    }

    /** A section header, its texts given as strings or as resource ids. */
    data class HeaderItem(
        @JvmField val title: String? = null,
        @JvmField val titleResId: Int? = null,
        @JvmField val subtitle: String? = null,
        @JvmField val subtitleResId: Int? = null,
        override val type: Int = 6
    ) : ReviewOrderItem() {
        /**
         * Subtitle and type are left out, so a header whose subtitle changes is the same item with
         * new contents.
         */
        override fun isSameItem(item: Item): Boolean =
            item is HeaderItem && item.title == title && item.titleResId == titleResId
    }

    /** The location of the order. */
    data class LocationItem(@JvmField val title: String, @JvmField val subtitle: String) :
        ReviewOrderItem() {
        override val type: Int = 9
    }

    /** The special instructions field. */
    data class SpecialInstructionsItem(
        @JvmField val instructions: String,
        @JvmField val maxLength: Int?
    ) : ReviewOrderItem() {
        override val type: Int = 8

        // The field keeps what the user types, so a new text is not bound back into it.
        override fun isSameItem(item: Item): Boolean = item is SpecialInstructionsItem

        override fun hasSameContents(item: Item): Boolean = item is SpecialInstructionsItem
    }

    /** A payment card; the promoted card is the selected one. */
    data class CreditCardItem(@JvmField val card: CreditCard) : ReviewOrderItem() {
        override val type: Int = 10

        /**
         * Matched by card id, so a change in the card's other fields still counts as the same row.
         */
        override fun isSameItem(item: Item): Boolean = item is CreditCardItem && item.card.id == card.id
    }

    /** The contact phone number field. */
    data class PhoneNumberItem(@JvmField val phoneNumber: String) : ReviewOrderItem() {
        override val type: Int = 11

        // The field keeps what the user types, so a new number is not bound back into it.
        override fun isSameItem(item: Item): Boolean = item is PhoneNumberItem

        override fun hasSameContents(item: Item): Boolean = item is PhoneNumberItem
    }

    /** The location and the time the order will be ready. */
    data class ReadyTimeItem(
        @JvmField val locationTitle: String,
        @JvmField val locationSubtitle: String,
        @JvmField val readyTime: Date
    ) : ReviewOrderItem() {
        override val type: Int = 12
    }

    /** The dollar tip line, showing [tipAmount]. */
    data class TipAmountItem(@JvmField val tipAmount: String) : ReviewOrderItem() {
        override val type: Int = 14
    }

    /** The percent tip line: the selected [tip] percent and its amount as text. */
    data class TotalItem(@JvmField val tip: Int, @JvmField val tipAmountText: String) :
        ReviewOrderItem() {
        override val type: Int = 15

        /**
         * create is a static entry point for Java callers. It only calls the constructor, with
         * rate as tip and text as tipAmountText.
         */
        companion object {
            /** The tip line for a percent [rate] whose amount reads [text]. */
            @JvmStatic
            fun create(rate: Int, text: String): TotalItem = TotalItem(rate, text)
        }
    }

    /** A suggested item that can be added to the cart. */
    data class UpsellItem(
        @JvmField val menuItem: MenuItem,
        @JvmField val upsellId: Long,
        @JvmField val showPrice: Boolean
    ) : ReviewOrderItem() {
        override val type: Int = 17

        /**
         * Matched by upsellId rather than by menu item.
         */
        override fun isSameItem(item: Item): Boolean = item is UpsellItem && item.upsellId == upsellId
    }

    /** The horizontal list of suggested items. */
    data class UpsellList(@JvmField val items: List<UpsellItem>) : ReviewOrderItem() {
        /**
         * The whole list is one row, so any change in its items, compared by list equality,
         * changes its contents.
         */
        override val type: Int = 18
    }
}
