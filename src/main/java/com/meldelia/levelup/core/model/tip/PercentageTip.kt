package com.meldelia.levelup.core.model.tip

/**
 * A tip as a percentage of the amount paid.
 *
 * @param value the percentage, e.g. 15.
 */
class PercentageTip(value: Int) : Tip<PercentageTip>(value)
