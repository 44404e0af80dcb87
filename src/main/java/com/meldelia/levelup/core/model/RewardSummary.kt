package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class RewardSummary(
  /**
   * The available credit amount.
   */
  val creditAmount: MonetaryValue = MonetaryValue(),
  /**
   * The total reward count of rewards owned by the user.
   */
  val rewardCount: Int = 0,
  /**
   * The reward count of rewards that can be applied towards a consumer's credit balance
   */
  val usableAsCreditRewardCount: Int = 0
) : Parcelable {

  override fun describeContents() = 0

  /**
   * Write order must match the read order in the Parcel constructor: credit amount, then reward
   * count, then usable-as-credit count.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(creditAmount, flags)
    dest.writeInt(rewardCount)
    dest.writeInt(usableAsCreditRewardCount)
  }

  companion object CREATOR : Parcelable.Creator<RewardSummary> {

    override fun createFromParcel(source: Parcel) = RewardSummary(source)

    override fun newArray(size: Int) = arrayOfNulls<RewardSummary>(size)
  }

  /**
   * Throws if the credit amount was written as null; the property is non-null.
   */
  private constructor(parcel: Parcel): this(
    parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
    parcel.readInt(),
    parcel.readInt()
  )
}
