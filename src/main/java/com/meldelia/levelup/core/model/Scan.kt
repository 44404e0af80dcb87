/*
 * Wraps a scan's data string and makes it Parcelable; CREATOR rebuilds it through the private
 * constructor, which reads back the single string writeToParcel wrote.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a scan.
 */
data class Scan(
  val data: String = ""
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(data)
  }

  companion object CREATOR : Parcelable.Creator<Scan> {

    override fun createFromParcel(source: Parcel) = Scan(source)

    override fun newArray(size: Int) = arrayOfNulls<Scan>(size)
  }

  private constructor(parcel: Parcel): this(parcel.readString()!!)
}
