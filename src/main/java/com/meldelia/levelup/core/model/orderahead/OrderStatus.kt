/*
 * Carries an order's URL, uuid and optional state across Parcels. The state is stored as its enum
 * name so a missing state stays null.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

data class OrderStatus(
  val orderUrl: String = "",
  private val state: State? = null,
  val uuid: String = ""
) : Parcelable {
  /**
   * A null name maps back to a null state. State.valueOf throws IllegalArgumentException for any
   * name that is not one of its constants.
   */
  private constructor(source: Parcel) : this(source.readString()!!, source.readString()?.let { State.valueOf(it) }, source.readString()!!)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(orderUrl)
    dest.writeString(state?.name)
    dest.writeString(uuid)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<OrderStatus> {
    override fun createFromParcel(source: Parcel): OrderStatus {
      return OrderStatus(source)
    }

    override fun newArray(size: Int): Array<OrderStatus?> {
      return arrayOfNulls(size)
    }
  }
}
