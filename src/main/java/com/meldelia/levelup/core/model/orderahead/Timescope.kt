package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Model representing a time-based restriction (day of week, time of day, and dates).
 *
 * @param endTime time of day to end.
 * @param startTime time of day to start.
 * @param endDay day of the week ending on.
 * @param startDay day of the week starting on.
 * @param endDate date to end on.
 * @param startDate date to start on.
 */
data class Timescope(
    @SerializedName("time_of_day_ends_at") val endTime: String? = null,
    @SerializedName("time_of_day_starts_at") val startTime: String? = null,
    @SerializedName("day_of_week_ends_at") val endDay: String? = null,
    @SerializedName("day_of_week_starts_at") val startDay: String? = null,
    @SerializedName("date_ends_at") val endDate: String? = null,
    @SerializedName("date_starts_at") val startDate: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is nullable, and writeString/readString carry null through unchanged. No default
     * has to be substituted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(endTime)
        dest.writeString(startTime)
        dest.writeString(endDay)
        dest.writeString(startDay)
        dest.writeString(endDate)
        dest.writeString(startDate)
    }

    /**
     * Arguments are positional: endTime, startTime, endDay, startDay, endDate, startDate, matching
     * the write order. All six are String?, so a swap still compiles and silently mixes fields.
     */
    private constructor(p: Parcel) : this(
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString()
    )

    companion object CREATOR : Parcelable.Creator<Timescope> {
        override fun createFromParcel(source: Parcel): Timescope = Timescope(source)
        override fun newArray(size: Int): Array<Timescope?> = arrayOfNulls(size)
    }
}
