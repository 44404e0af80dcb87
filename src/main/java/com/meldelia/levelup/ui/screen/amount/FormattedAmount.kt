package com.meldelia.levelup.ui.screen.amount

/**
 * An amount of money in cents, with the text it is shown as.
 */
data class FormattedAmount(@JvmField val total: Long, @JvmField val formatted: String)
