/*
 * Models the menu screen's review order footer as one of three states. from() turns a total of 0
 * or less into ReviewOrderEmpty and, for example, 1250 into ReviewOrderSummary(1250); from() never
 * yields Hidden.
 */
package com.meldelia.levelup.ui.screen.revieworder

/**
 * The review order footer of the menu screen: hidden, shown for an empty cart, or showing the
 * cart's subtotal.
 */
sealed class ReviewOrderState {

    /** The cart is empty. */
    object ReviewOrderEmpty : ReviewOrderState()

    /** The cart holds items worth [amount] cents. */
    data class ReviewOrderSummary(val amount: Long) : ReviewOrderState()

    /** The screen has no menu to order from. */
    object Hidden : ReviewOrderState()

    companion object {
        /** The footer for a cart total in cents. */
        @JvmStatic
        fun from(cartTotal: Int): ReviewOrderState =
            if (cartTotal > 0) ReviewOrderSummary(cartTotal.toLong()) else ReviewOrderEmpty
    }
}
