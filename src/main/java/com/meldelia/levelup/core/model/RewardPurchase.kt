package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the purchase of a reward.
 *
 * @param purchasableRewardId the identifier of the purchasable reward.
 * @param enableTransferUrl True to turn on the url sharing feature, otherwise false.
 */
data class RewardPurchase(
        val purchasableRewardId: Long = 0L,
        @get:JvmName("enableTransferUrl")
        val enableTransferUrl: Boolean = false) : Parcelable {

    /**
     * Reads in write order. The flag is true only for 1, matching the 1/0 written below.
     */
    private constructor(source: Parcel) : this(
            source.readLong(),
            source.readInt() == 1)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(purchasableRewardId)
        writeInt(if (enableTransferUrl) 1 else 0)
    }

    /**
     * The companion is named CREATOR so Parcelable finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<RewardPurchase> {
        override fun createFromParcel(source: Parcel) = RewardPurchase(source)
        override fun newArray(size: Int) = arrayOfNulls<RewardPurchase>(size)
    }
}
