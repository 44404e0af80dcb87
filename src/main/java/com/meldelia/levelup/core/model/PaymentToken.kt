/*
 * Holds a token string with a numeric id and an optional action and message. The four fields are
 * parcelled and read back in the order that writeToParcel writes them.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentToken(
    val data: String = "",
    val id: Long = 0,
    val action: String? = null,
    val message: String? = null
) : Parcelable {

    private constructor(source: Parcel) : this(
        data = source.readString()!!,
        id = source.readLong(),
        action = source.readString(),
        message = source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(data)
        writeLong(id)
        writeString(action)
        writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentToken> {
        override fun createFromParcel(source: Parcel): PaymentToken {
            return PaymentToken(source)
        }

        override fun newArray(size: Int): Array<PaymentToken?> {
            return arrayOfNulls(size)
        }
    }
}
