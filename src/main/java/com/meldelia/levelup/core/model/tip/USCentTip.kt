package com.meldelia.levelup.core.model.tip

/**
 * A tip as a fixed amount in US cents.
 *
 * @param value the amount in cents.
 */
class USCentTip(value: Int) : Tip<USCentTip>(value)
