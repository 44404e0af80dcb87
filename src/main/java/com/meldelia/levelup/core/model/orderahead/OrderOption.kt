/*
 * A Parcelable pair of option id and quantity. A companion helper also turns an id-to-quantity map
 * into a list of options.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation(modelName = "option")
data class OrderOption(
  val id: Long = 0,
  val quantity: Int = 0
) : Parcelable {

  private constructor(source: Parcel) : this(
      source.readLong(),
      source.readInt()
  )

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeInt(quantity)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    /**
     * Builds one option per map key, in the map's iteration order; for example {5→2, 9→1} gives
     * [OrderOption(5, 2), OrderOption(9, 1)], and an empty map gives an empty list.
     */
    @JvmStatic
    fun convertToListOfOrderOptions(
      optionIdsToQuantity: Map<Long, Int>
    ): List<OrderOption> = optionIdsToQuantity.keys
        .map { OrderOption(id = it, quantity = optionIdsToQuantity[it]!!) }

    @JvmField
    val CREATOR: Parcelable.Creator<OrderOption> = object : Parcelable.Creator<OrderOption> {
      override fun createFromParcel(source: Parcel): OrderOption {
        return OrderOption(source)
      }

      override fun newArray(size: Int): Array<OrderOption?> {
        return arrayOfNulls(size)
      }
    }
  }
}
