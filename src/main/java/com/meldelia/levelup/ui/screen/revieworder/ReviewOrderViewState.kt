package com.meldelia.levelup.ui.screen.revieworder

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.ui.screen.amount.FormattedAmount

/**
 * What the review order screen shows.
 *
 * @param items the rows of the list.
 * @param cartItems the items in the cart.
 * @param error the state of the form, which decides what the submit button does.
 * @param tip the chosen tip, with the display of the amount to pay with that tip.
 * @param phoneNumber the contact phone number.
 * @param total the amount to pay.
 */
data class ReviewOrderViewState(
    val items: List<ReviewOrderItem> = emptyList(),
    val cartItems: List<OrderAheadCartItem> = emptyList(),
    val error: ReviewOrderError = ReviewOrderError.Loading.INSTANCE,
    val tip: Tip = Tip(TipAmount.NoTip.INSTANCE, ""),
    val phoneNumber: String? = null,
    val total: FormattedAmount = FormattedAmount(0, "")
) {
    /** A tip and the display of the amount to pay with it. */
    data class Tip(val amount: TipAmount, val amountDisplay: String)
}
