package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.util.DateFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A recently completed order.
 *
 * @property merchantName The merchant name.
 * @property orderNumber The order number.
 * @property orderUrl The order URL.
 * @property readyTime The ready timestamp millis in UTC. `-1` if not available.
 */
@SuppressWarnings("KDocUnresolvedReference")
data class RecentlyCompletedOrder @JvmOverloads constructor(
    val orderNumber: String = "",
    val orderUrl: String = "",
    val readyTime: Long = NO_READY_TIME,
    val merchantName: String = "",
    val commentsFeedback: String? = null,
    @get:JvmName("onTimeFeedback")
    val onTimeFeedback: Boolean? = null,
    val ratingsFeedback: Int? = null,
    @get:JvmName("feedbackSubmitted")
    val feedbackSubmitted: Boolean = false
) : Parcelable {

    companion object {
        /**
         * The number of hours after [readyTime] that an order is eligible for feedback.
         */
        internal const val FEEDBACK_ELIGIBLE_HOURS_AFTER_READY_TIME = 24

        /**
         * Time after the ready time that an order data is "recent" (so it can be cached) or
         * eligible for
         * feedback (in feedback flow).
         */
        const val CACHED_MINUTES_AFTER_READY_TIME = 30

        /**
         * Sentinel value for [readyTime] being empty.
         */
        const val NO_READY_TIME = -1L

        @JvmField
        val CREATOR: Parcelable.Creator<RecentlyCompletedOrder> =
            object : Parcelable.Creator<RecentlyCompletedOrder> {
                override fun createFromParcel(source: Parcel): RecentlyCompletedOrder {
                    return RecentlyCompletedOrder(source)
                }

                override fun newArray(size: Int): Array<RecentlyCompletedOrder?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Does this order have a ready time?
     */
    val hasReadyTime = readyTime != NO_READY_TIME

    /**
     * On-time feedback is stored in the parcel as a nullable 1/0 integer.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString(),
            (parcel.readValue(Int::class.java.classLoader) as Int?)?.let { it == 1 },
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readInt() == 1
    )

    fun getReadyAtForDisplay(fallbackString: String = ""): String {
        // The time is formatted as a short time only, without the date, in the default locale and
        // time zone.
        return if (!hasReadyTime) {
            fallbackString
        } else SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)
                .format(Date(readyTime))
    }

    /**
     * Is this order eligible for feedback?
     */
    fun isEligibleForFeedback(): Boolean {
        // Once feedback is submitted, the order never becomes eligible again, whatever its age.
        if (feedbackSubmitted) {
            return false
        }
        val readyTime = this.readyTime
        if (readyTime == NO_READY_TIME) {
            return false
        }
        // The feedback window runs from 30 minutes to 24 hours after the ready time, with both
        // ends inclusive. For a ready time of 12:00, feedback is open from 12:30 until 12:00 the
        // next day.
        val ageMinimum = readyTime +
                TimeUnit.MINUTES.toMillis(CACHED_MINUTES_AFTER_READY_TIME.toLong())
        val ageMaximum = readyTime +
                TimeUnit.HOURS.toMillis(FEEDBACK_ELIGIBLE_HOURS_AFTER_READY_TIME.toLong())
        val now = DateFactory.now().time
        return ageMinimum <= now && ageMaximum >= now
    }

    /**
     * Should this order data be cached?
     */
    fun isRecent(): Boolean {
        val readyTime = this.readyTime
        if (readyTime == NO_READY_TIME) {
            return false
        }
        // An order counts as recent at any time up to and including 30 minutes after the ready
        // time. At exactly that instant it is both recent and eligible for feedback.
        val limit = readyTime + TimeUnit.MINUTES.toMillis(CACHED_MINUTES_AFTER_READY_TIME.toLong())
        return DateFactory.now().time <= limit
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match the reads in the private Parcel constructor exactly.
        dest.writeString(orderNumber)
        dest.writeString(orderUrl)
        dest.writeLong(readyTime)
        dest.writeString(merchantName)
        dest.writeString(commentsFeedback)
        // writeValue keeps null apart from false. The constructor maps 1 back to true and 0 to
        // false.
        dest.writeValue(onTimeFeedback?.let { if (it) 1 else 0 })
        dest.writeValue(ratingsFeedback)
        dest.writeInt(if (feedbackSubmitted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
