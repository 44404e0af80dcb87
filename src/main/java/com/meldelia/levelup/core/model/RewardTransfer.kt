/*
 * Holds the details for transferring a reward to another consumer and makes them Parcelable.
 * writeToParcel writes the five fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both must change together.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Transfer a reward to another consumer
 */
data class RewardTransfer(
  val rewardId: String ="",
  /**
   * The recipient of the transfer's email address.
   */
  val recipientEmail : String? = null,
  /**
   * An optional message to the recipient
   */
  val recipientMessage : String? = null,
  /**
   * The recipient's name
   */
  val recipientName : String? = null,
  @get:JvmName("enableTransferUrl")
  val enableTransferUrl : Boolean = false
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(rewardId)
    dest.writeString(recipientEmail)
    dest.writeString(recipientMessage)
    dest.writeString(recipientName)
    // The Boolean is stored as an int: true becomes 1 and false 0, and the read side treats only 1
    // as true.
    dest.writeInt(if (enableTransferUrl) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<RewardTransfer> {

    override fun createFromParcel(source: Parcel) = RewardTransfer(source)

    override fun newArray(size: Int) = arrayOfNulls<RewardTransfer>(size)
  }

  private constructor(parcel: Parcel): this(
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt() == 1
  )

}
