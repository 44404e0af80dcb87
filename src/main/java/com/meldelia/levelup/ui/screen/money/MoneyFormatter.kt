/*
 * Turns a Long amount into display text on each call by wrapping it in MonetaryValue and
 * formatting it with this formatter's context.
 */
package com.meldelia.levelup.ui.screen.money

import android.content.Context
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Formats amounts of money in cents with the currency symbol.
 */
class MoneyFormatter(private val context: Context) {

    fun format(amount: Long): String = MonetaryValue(amount).getFormattedAmountWithCurrencySymbol(context)
}
