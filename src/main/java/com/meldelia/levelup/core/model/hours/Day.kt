/*
 * Names the seven weekdays with their open-hours keys and their Calendar numbers, and steps around
 * the week in a cycle. The constants are declared Sunday to Saturday, and next, previous and week
 * all rely on that order. next wraps Saturday, (6 + 1) % 7 = 0, to Sunday. previous adds the size
 * before subtracting so the index stays non-negative: Sunday gives (0 + 7 - 1) % 7 = 6, which is
 * Saturday.
 */
package com.meldelia.levelup.core.model.hours

import java.util.Calendar
import java.util.Date

/**
 * A day of the week.
 *
 * @param key the day's key in the open hours map.
 * @param dayOfWeek the matching [Calendar.DAY_OF_WEEK] value.
 */
enum class Day(val key: String, val dayOfWeek: Int) {
    SUNDAY("sunday", Calendar.SUNDAY),
    MONDAY("monday", Calendar.MONDAY),
    TUESDAY("tuesday", Calendar.TUESDAY),
    WEDNESDAY("wednesday", Calendar.WEDNESDAY),
    THURSDAY("thursday", Calendar.THURSDAY),
    FRIDAY("friday", Calendar.FRIDAY),
    SATURDAY("saturday", Calendar.SATURDAY);

    /**
     * The day after this one; Saturday is followed by Sunday.
     */
    val next: Day
        get() = values()[(ordinal + 1) % values().size]

    /**
     * The day before this one; Sunday is preceded by Saturday.
     */
    val previous: Day
        get() = values()[(ordinal + values().size - 1) % values().size]

    companion object {

        /**
         * @return the days of the week in order, from Sunday.
         */
        fun week(): List<Day> = values().toList()

        /**
         * @return the day of the week that [date] falls on, in the default time zone.
         */
        fun fromDate(date: Date): Day {
            val calendar = Calendar.getInstance()
            calendar.time = date
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK is always 1 to 7, and each of those values has a constant, so first
            // always finds a match. For example, a Wednesday date gives 4, which is WEDNESDAY.
            return values().first { it.dayOfWeek == dayOfWeek }
        }
    }
}
