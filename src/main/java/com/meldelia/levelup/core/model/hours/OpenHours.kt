/*
 * Maps day keys to their DayHours and works out which day's schedule a moment belongs to, using an
 * empty, closed DayHours for any day missing from the map.
 */
package com.meldelia.levelup.core.model.hours

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class OpenHours(
        private val scheduleByDay: Map<String, DayHours> = emptyMap()) : Parcelable {


    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(parcel.readHashMap(DayHours::class.java.classLoader) as Map<String, DayHours>)

    fun getHoursForWeek() = Day.week().map { getHoursForDay(it) }

    /**
     * Asks the previous day first, so a late-night time that it claims through a wrapping range
     * goes to that day; otherwise the date's own day is returned.
     */
    fun dayOfHoursWhichContainDate(date: Date): Day {
        val day = Day.fromDate(date)

        val prevDayHours = day.previous
        if (getHoursForDay(prevDayHours).contains(date)) {
            return prevDayHours
        }

        return day
    }

    private fun getHoursForDay(day: Day)
        = scheduleByDay.get(day.key) ?: DayHours(day=day)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeMap(scheduleByDay)
    }

    companion object CREATOR : Parcelable.Creator<OpenHours> {
        override fun createFromParcel(source: Parcel): OpenHours {
            return OpenHours(source)
        }

        override fun newArray(size: Int): Array<OpenHours?> {
            return arrayOfNulls(size)
        }
    }
}
