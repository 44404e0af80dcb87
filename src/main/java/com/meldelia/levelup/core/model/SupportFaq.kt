/*
 * Pairs an FAQ question with a destination string, makes the pair Parcelable, and classifies the
 * destination by its form. writeToParcel writes the question and then the destination, and the
 * private constructor reads them back in that order.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Patterns

data class SupportFaq(
  val question: String = "",
  val destination: String = ""
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(question)
    dest.writeString(destination)
  }

  companion object {

    private const val MISSED_POINTS = "missed_points"

    @JvmField
    val CREATOR: Parcelable.Creator<SupportFaq> = object : Parcelable.Creator<SupportFaq> {

      override fun createFromParcel(source: Parcel) = SupportFaq(source)

      override fun newArray(size: Int) = arrayOfNulls<SupportFaq>(size)
    }
  }

  private constructor(parcel: Parcel): this(parcel.readString()!!, parcel.readString()!!)

  /**
   * The checks run in order, so a destination matching both the web URL and email patterns is
   * reported as URL, and anything matching none of the three becomes LEVELUP.
   */
  fun getDestinationType(): DestinationType {
    return when {
      Patterns.WEB_URL.matcher(destination).matches() -> DestinationType.URL
      Patterns.EMAIL_ADDRESS.matcher(destination).matches() -> DestinationType.EMAIL
      destination == MISSED_POINTS -> DestinationType.MISSED_POINTS
      else -> DestinationType.LEVELUP
    }
  }

  enum class DestinationType {
    LEVELUP, URL, EMAIL, MISSED_POINTS
  }
}
