/*
 * Pairs one location's details with its list of suggested orders, and makes both types Parcelable
 * so they can travel between Android components. writeToParcel writes the location and then the
 * orders. The private Parcel constructor reads them back in that same order through each type's
 * CREATOR, so the write and read sequences must change together.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation(modelName = "group")
data class OrderGroup(
  val location: LocationInfo = LocationInfo(),
  val orders: List<SuggestedOrder> = emptyList()
) : Parcelable {

  /**
   * The !! assertions throw if the parcel holds a null location or list, which writeToParcel does
   * not produce because both properties are non-null.
   */
  private constructor(source: Parcel) : this(
      source.readParcelable<LocationInfo>(LocationInfo::class.java.classLoader)!!,
      source.createTypedArrayList(SuggestedOrder.CREATOR)!!)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(location, flags)
    // writeTypedList pairs with createTypedArrayList(SuggestedOrder.CREATOR) in the constructor,
    // so the element type must stay Parcelable.
    dest.writeTypedList(orders)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<OrderGroup> {
    override fun createFromParcel(source: Parcel): OrderGroup {
      return OrderGroup(source)
    }

    override fun newArray(size: Int): Array<OrderGroup?> {
      return arrayOfNulls(size)
    }
  }

  data class LocationInfo(
    val id: Long = 0,
    val subtitle: String = "",
    val title: String = "",
    val estimatedWaitInMinutes: Int = 0
  ) : Parcelable {
    /**
     * Fields are read in write order: id, subtitle, title, then wait minutes. Swapping the two
     * string reads would silently exchange subtitle and title.
     */
    private constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeLong(id)
      dest.writeString(subtitle)
      dest.writeString(title)
      dest.writeInt(estimatedWaitInMinutes)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationInfo> {
      override fun createFromParcel(source: Parcel): LocationInfo {
        return LocationInfo(source)
      }

      override fun newArray(size: Int): Array<LocationInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}
