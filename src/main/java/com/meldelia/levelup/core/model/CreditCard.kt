/*
 * Describes a card on the user's account, read from JSON and passed between Android components as
 * a parcel. Two fields get explicit JSON keys: "last_4" for last4 and "promoted" for isPromoted.
 * The parcel form writes the fields in declaration order, and the private constructor reads them
 * back in the same order. Nullable numbers go as boxed values and the flag goes as an int.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A credit card on the user's account.
 */
@ModelAnnotation
data class CreditCard(
    val bin: String? = null,
    val description: String? = null,
    val expirationMonth: Int? = null,
    val expirationYear: Int? = null,
    val id: Long = 0L,
    @SerializedName("last_4")
    val last4: String? = null,
    val nickname: String? = null,
    @SerializedName("promoted")
    val isPromoted: Boolean = false,
    val type: String? = null
) : Parcelable {

    /**
     * The read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        bin = parcel.readString(),
        description = parcel.readString(),
        expirationMonth = parcel.readValue(Int::class.java.classLoader) as Int?,
        expirationYear = parcel.readValue(Int::class.java.classLoader) as Int?,
        id = parcel.readLong(),
        last4 = parcel.readString(),
        nickname = parcel.readString(),
        isPromoted = parcel.readInt() == 1,
        type = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(bin)
        writeString(description)
        // writeValue, not writeInt, keeps a null month or year. The null is written as a tag alone
        // and read back as null, so a card with no expiry stays without one.
        writeValue(expirationMonth)
        writeValue(expirationYear)
        // The ID is not nullable, so it goes as a plain long; a card built without one carries 0.
        writeLong(id)
        writeString(last4)
        writeString(nickname)
        // Stored as 1 or 0; the reader treats only 1 as true.
        writeInt(if (isPromoted) 1 else 0)
        writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(source: Parcel): CreditCard {
            return CreditCard(source)
        }

        override fun newArray(size: Int): Array<CreditCard?> {
            return arrayOfNulls(size)
        }
    }
}
