/*
 * Holds the opening hour ranges for one weekday and decides whether a moment belongs to that day's
 * schedule, including times past midnight that a wrapping range carries into the following
 * weekday. The parcel holds the range list and then the day's name, and the private constructor
 * reads them back in that same order.
 */
package com.meldelia.levelup.core.model.hours

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date

data class DayHours(
    val hourRangeList: List<HourRange> = emptyList(),
    val day: Day = Day.SUNDAY)
: Parcelable {

    /**
     * True if any range runs from midnight to midnight; an empty list gives false.
     */
    val openAllDay = hourRangeList.any { it.openAllDay() }
    val closed = hourRangeList.isEmpty()

    private constructor(parcel: Parcel) : this(parcel.createTypedArrayList(HourRange.CREATOR)!!,
            Day.valueOf(parcel.readString()!!))

    /**
     * Any moment on this weekday counts, whatever the hours; on the following weekday, a moment
     * counts only up to a wrapping range's close, so 01:30 matches a range that closes at 02:00.
     */
    fun contains(date: Date): Boolean {
        val calendar = Calendar.getInstance().apply { time = date }

        if (calendarIsOnDay(calendar)) {
            return true
        }

        if (calendarIsOnNextDay(calendar)) {
            return dateInAnyWrappedRange(date)
        }

        return false
    }

    private fun calendarIsOnDay(calendar: Calendar)
            = calendar.get(Calendar.DAY_OF_WEEK) == day.dayOfWeek

    private fun calendarIsOnNextDay(calendar: Calendar)
           = calendar.get(Calendar.DAY_OF_WEEK) == day.next.dayOfWeek

    private fun dateInAnyWrappedRange(date: Date)
            = hourRangeList
                .filter { it.wrapsToNextDay }
                .any { it.dateInWrappedRange(date) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(hourRangeList)
        dest.writeString(day.name)
    }

    companion object CREATOR : Parcelable.Creator<DayHours> {
        override fun createFromParcel(source: Parcel): DayHours {
            return DayHours(source)
        }

        override fun newArray(size: Int): Array<DayHours?> {
            return arrayOfNulls(size)
        }
    }
}
