/*
 * Sums the amounts of the cart items into a subtotal and takes tax and service fee as whole-number
 * percentages of it. It then writes a formatted total into both the item list and the view state's
 * total field. Apart from its constructor arguments and a fixed zero discount, the reducer holds
 * no state.
 */
package com.meldelia.levelup.ui.screen.revieworder.totals

import com.meldelia.levelup.ui.screen.amount.FormattedAmount
import com.meldelia.levelup.ui.screen.money.MoneyFormatter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.AmountItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.TotalItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState

class TotalsReducer(

    private val serviceFeeRate: Int,
    private val taxRate: Int,
    private val moneyFormatter: MoneyFormatter
) : ReviewOrderReducer() {

    /**
     * Always zero here; it is subtracted from the total and also written into the type-4 item.
     */
    private val discount: Long = 0

    override fun reduce(viewState: ReviewOrderViewState): ReviewOrderViewState {

        val reviewItems: List<ReviewOrderItem> = viewState.items
        val subTotal: Int = viewState.cartItems.sumBy { it.amount.amount.toInt() }
        val tax = subTotal.percentOf(taxRate)
        val serviceFee = subTotal.percentOf(serviceFeeRate)

        // first throws if no item has type 16, and the cast throws unless that item is an
        // AmountItem.
        val subtotalAmountItem = reviewItems
            .first { it.type == 16 } as AmountItem
        // Based on the amount already held by the type-16 item, not on subTotal from the cart.
        // With 2000, fee 200, tax 160 and no discount: 2000 + 200 + 160 - 0 = 2360.
        val totalAmount = (subtotalAmountItem.amount.total + serviceFee + tax - discount)

        val newReviewItems = reviewItems
            .mapWhere({ it is TotalItem }) {
                TotalItem.create(taxRate, moneyFormatter.format(tax))
            }
            .mapWhere({ it.type == 16 }) {
                (it as AmountItem).copy(
                    amount = FormattedAmount(
                        totalAmount,
                        moneyFormatter.format(totalAmount)
                    )
                )
            }
            .mapWhere({ it.type == 4 }) {
                (it as AmountItem).copy(
                    amount = FormattedAmount(
                        discount,
                        moneyFormatter.format(discount)
                    )
                )
            }

        // The same totalAmount goes into the type-16 item and the state's total.
        return viewState.copy(
            items = newReviewItems,
            total = FormattedAmount(
                totalAmount,
                moneyFormatter.format(totalAmount)
            )
        )
    }

    private companion object {
        /**
         * Percentage with the fraction dropped: 1999.percentOf(8) is 15992 / 100 = 159.92,
         * truncated to 159.
         */
        fun Int.percentOf(percentage: Int): Long =
            (this * percentage).toDouble().div(100).toLong()
    }
}
