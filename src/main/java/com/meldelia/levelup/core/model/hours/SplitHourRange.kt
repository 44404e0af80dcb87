/*
 * Holds the two parts produced when an over-long HourRange is split.
 */
package com.meldelia.levelup.core.model.hours

data class SplitHourRange(val rangeForFirstDay: HourRange = HourRange(),
                          val rangeForSecondDay: HourRange = HourRange())
