/*
 * Carries a user's visit and reward counters for one campaign and lets them travel through a
 * Parcel. writeToParcel and the private Parcel constructor handle the six fields in the same
 * sequence: a Long, a Double, then four Ints. Parcel stores no field names, so a mismatch in order
 * or type misreads every later value instead of failing.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class UserState(
    val campaignId: Long = 0L,
    val currentCyclePercentComplete: Double = 0.0,
    val currentCycleVisitNumber: Int = 0,
    val numQualifiedVisits: Int = 0,
    val numVisitsFromNextReward: Int = 0,
    val visitNumberOfNextReward: Int = 0
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserState> {
        override fun createFromParcel(source: Parcel): UserState {
            return UserState(source)
        }

        override fun newArray(size: Int): Array<UserState?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The read order must match the writes in writeToParcel line for line.
     */
    private constructor(parcel: Parcel) : this(
        campaignId = parcel.readLong(),
        currentCyclePercentComplete = parcel.readDouble(),
        currentCycleVisitNumber = parcel.readInt(),
        numQualifiedVisits = parcel.readInt(),
        numVisitsFromNextReward = parcel.readInt(),
        visitNumberOfNextReward = parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(campaignId)
        dest.writeDouble(currentCyclePercentComplete)
        dest.writeInt(currentCycleVisitNumber)
        dest.writeInt(numQualifiedVisits)
        dest.writeInt(numVisitsFromNextReward)
        dest.writeInt(visitNumberOfNextReward)
    }

    override fun describeContents() = 0
}
