/*
 * Represents one ordered item with its chosen options, a quantity, optional special instructions
 * and an optional upsell id, and is Parcelable. Its Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation(modelName = "item")
data class OrderItem(
  val id: Long = 0,
  val options: List<OrderOption> = emptyList(),
  val quantity: Int = 0,
  val specialInstructions: String? = null,
  val upsellId: Long? = null
) : Parcelable {
  /**
   * specialInstructions has no !! because writeString accepts null and readString returns it.
   * upsellId goes through writeValue/readValue, which tag the type, so a null Long round-trips
   * where writeLong could not.
   */
  private constructor(source: Parcel) : this(
      source.readLong(),
      source.createTypedArrayList(OrderOption.CREATOR)!!,
      source.readInt(),
      source.readString(),
      source.readValue(Long::class.java.classLoader) as Long?)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeTypedList(options)
    dest.writeInt(quantity)
    dest.writeString(specialInstructions)
    dest.writeValue(upsellId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<OrderItem> {
    override fun createFromParcel(source: Parcel): OrderItem {
      return OrderItem(source)
    }

    override fun newArray(size: Int): Array<OrderItem?> {
      return arrayOfNulls(size)
    }
  }
}
