package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An individual purchased reward.
 * @property priceAmount Amount paid for the reward.
 * @property transferUrl Url to transfer ownership of the reward, may be empty.
 */
data class PurchasedReward(
        val priceAmount: Long = 0,
        val transferUrl: String = "") :
Parcelable {

    /**
     * Reads priceAmount then transferUrl, mirroring writeToParcel. transferUrl is never null, so
     * the assertion holds.
     */
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(priceAmount)
        dest.writeString(transferUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PurchasedReward> {
        override fun createFromParcel(source: Parcel) = PurchasedReward(source)

        override fun newArray(size: Int) = arrayOfNulls<PurchasedReward?>(size)
    }

}
