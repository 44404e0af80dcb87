/*
 * Wraps rewards in an ArrayList that is itself Parcelable; @JvmOverloads gives Java callers a
 * no-argument constructor for an empty list.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of [Reward]s.
 */
class RewardList @JvmOverloads constructor(
    items: Collection<Reward> = emptyList()
) : ArrayList<Reward>(items), Parcelable {

    /**
     * Reads back, element by element through Reward.CREATOR, the list writeToParcel wrote.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Reward.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RewardList> {
        override fun createFromParcel(source: Parcel): RewardList = RewardList(source)
        override fun newArray(size: Int): Array<RewardList?> = arrayOfNulls(size)
    }
}
