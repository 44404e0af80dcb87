/*
 * Holds a claimed campaign's ID and its optional monetary value, and lets it be passed as an
 * Android parcel. The parcel constructor reads the fields in the order writeToParcel writes them:
 * the ID as a long, then the value as a nested parcelable.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A claimed campaign.
 *
 * @param campaignId the ID of the campaign claimed.
 * @param value what the claim is worth, or null if it has no monetary value.
 */
@ModelAnnotation
data class Claim(
    val campaignId: Long = 0L,
    val value: MonetaryValue? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        campaignId = parcel.readLong(),
        value = parcel.readParcelable(MonetaryValue::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(campaignId)
        // A null value is written as a null parcelable and read back as null, matching the
        // nullable field.
        writeParcelable(value, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Claim> {
        override fun createFromParcel(source: Parcel): Claim = Claim(source)
        override fun newArray(size: Int): Array<Claim?> = arrayOfNulls(size)
    }
}
