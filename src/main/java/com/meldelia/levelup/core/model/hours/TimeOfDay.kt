/*
 * Represents a clock time as hours, minutes and seconds, ordered field by field and convertible to
 * milliseconds or to a Date. The parcel holds hours, minutes and seconds in that order on both
 * sides.
 */
package com.meldelia.levelup.core.model.hours

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

data class TimeOfDay(
        val hours: Int = 0,
        val minutes: Int = 0,
        val seconds: Int = 0) : Parcelable, Comparable<TimeOfDay> {

    val isMidnight = hours == 0 && minutes == 0 && seconds == 0

    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt())

    /**
     * Compares hours, then minutes, then seconds, so 09:59:59 sorts before 10:00:00.
     */
    override operator fun compareTo(other: TimeOfDay): Int {
        return if (hours == other.hours) {
            if (minutes == other.minutes) {
                seconds.compareTo(other.seconds)
            } else {
                minutes.compareTo(other.minutes)
            }
        } else {
            hours.compareTo(other.hours)
        }
    }

    override fun describeContents() = 0

    fun toDate(): Date {
        val cal = Calendar.getInstance()
        // Clearing first drops the current date and milliseconds, so only the time fields set
        // below carry meaning.
        cal.clear()
        cal.set(Calendar.HOUR_OF_DAY, hours)
        cal.set(Calendar.MINUTE, minutes)
        cal.set(Calendar.SECOND, seconds)

        return cal.time
    }

    fun toMillis(): Long {
        // Example: 01:30:15 gives 3,600,000 + 1,800,000 + 15,000 = 5,415,000 ms.
        return TimeUnit.HOURS.toMillis(hours.toLong()) +
                TimeUnit.MINUTES.toMillis(minutes.toLong()) +
                TimeUnit.SECONDS.toMillis(seconds.toLong())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hours)
        dest.writeInt(minutes)
        dest.writeInt(seconds)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<TimeOfDay> {
            override fun createFromParcel(parcel: Parcel) = TimeOfDay(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TimeOfDay>(size)
        }

        @JvmStatic
        fun fromDate(date: Date): TimeOfDay {
            // Reads the fields in the default time zone of Calendar.getInstance.
            val cal = Calendar.getInstance().apply { time = date }

            return TimeOfDay(hours = cal.get(Calendar.HOUR_OF_DAY),
                    minutes = cal.get(Calendar.MINUTE),
                    seconds = cal.get(Calendar.SECOND))
        }

        @JvmStatic
        fun midnight() = TimeOfDay(hours = 0, minutes = 0, seconds = 0)
        @JvmStatic
        fun noon() = TimeOfDay(hours = 12, minutes = 0, seconds = 0)
        /**
         * Hours of 24 are kept as they are: toMillis gives a full day and the value sorts after
         * every 23:xx time, but isMidnight is false.
         */
        @JvmStatic
        fun close() = TimeOfDay(hours = 24, minutes = 0, seconds = 0)
    }
}
