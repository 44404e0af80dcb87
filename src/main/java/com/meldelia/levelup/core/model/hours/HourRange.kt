/*
 * Models one opening span between two times of day, with a flag for a close that falls on the next
 * day, and works out whether the span covers the whole day or runs longer than a day.
 * splitRangeAcrossDays cuts an over-long span into two ranges, and wrapToRangeOnNextDay joins this
 * range to a later one.
 */
package com.meldelia.levelup.core.model.hours

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.concurrent.TimeUnit

data class HourRange @JvmOverloads constructor(val opensAt: TimeOfDay = TimeOfDay(),
                     val closesAt: TimeOfDay = TimeOfDay(),
                     @get:JvmName("wrapsToNextDay") val wrapsToNextDay: Boolean = false) : Parcelable {

    /**
     * Measures the close from this day's midnight, so a wrapping 02:00 close becomes 26 hours and
     * falls after the opening time.
     */
    private val wrappedCloseTimeInMills = if (wrapsToNextDay)
        closesAt.toMillis() + DAY_IN_MILLIS else closesAt.toMillis()

    private constructor(parcel: Parcel) : this(parcel.readParcelable<TimeOfDay>(TimeOfDay::class.java.classLoader)!!,
            parcel.readParcelable<TimeOfDay>(TimeOfDay::class.java.classLoader)!!,
            parcel.readInt() == 1)

    fun closesAtMidnight() = closesAt.isMidnight
    fun openAllDay() = closesAtMidnight() && opensAtMidnight()
    fun opensAtMidnight() = opensAt.isMidnight
    /**
     * True when the span exceeds 24 hours: a wrapping range from 20:00 to 22:00 gives 46h minus
     * 20h, which is 26h.
     */
    fun shouldSplit() = wrappedCloseTimeInMills - opensAt.toMillis() > DAY_IN_MILLIS

    /**
     * Compares only the time of day with the close, so the caller must already know that the date
     * falls on the day after opening.
     */
    fun dateInWrappedRange(date: Date): Boolean {
        val day = TimeOfDay.fromDate(date)
        return day >= START_OF_DAY && day <= closesAt
    }

    /**
     * - Partition open hours into two sub-ranges
     * - The first sub-range wraps from the opening time
     *   to the same time on the next day
     * - The second sub-range starts at that time
     *   and ends at the closing time
     *
     * @return [SplitHourRange] object containing the two ranges
     */
    fun splitRangeAcrossDays(): SplitHourRange {
        // For a range from 20:00 to 22:00, the first part runs from 20:00 to 20:00 the next day
        // (wrapping) and the second from 20:00 to 22:00.
        val splitTime = opensAt.copy()
        val rangeForOpenDay  = HourRange(opensAt, splitTime, true)
        val rangeForCloseDay = HourRange(splitTime, closesAt)

        return SplitHourRange(rangeForOpenDay, rangeForCloseDay)
    }

    /**
     * Keeps this opening time, takes the other range's close and marks the result as ending on the
     * next day.
     */
    fun wrapToRangeOnNextDay(nextDayRange: HourRange): HourRange {
        return HourRange(opensAt, nextDayRange.closesAt, true)
    }

    override fun describeContents() = 0

    /**
     * The private constructor reads these three values in this order, so both must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(opensAt, flags)
        dest.writeParcelable(closesAt, flags)
        dest.writeInt(if (wrapsToNextDay) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<HourRange> {
            override fun createFromParcel(source: Parcel): HourRange {
                return HourRange(source)
            }

            override fun newArray(size: Int): Array<HourRange?> {
                return arrayOfNulls(size)
            }
        }

        private val DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1)

        private val START_OF_DAY = TimeOfDay.midnight()

        const val OPENS_AT_KEY = "opens_at"
        const val CLOSES_AT_KEY = "closes_at"
    }
}
