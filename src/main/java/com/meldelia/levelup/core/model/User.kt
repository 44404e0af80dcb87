/*
 * Holds the signed-in user's profile, counts and credit amounts, read from JSON and passed around
 * as a Parcelable. The secondary constructor builds a user with only customAttributes set and
 * every other field at its default. writeToParcel and the private constructor share one field
 * order: Booleans as 1 or 0 Ints, the gender as its enum name, the ID through writeValue so that
 * null survives, the custom attributes as a map and amounts through MonetaryValue.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import java.util.HashMap

/**
 * The signed-in user.
 */
@ModelAnnotation
data class User(
    val bornAt: String? = null,
    val connectedToFacebook: Boolean = false,
    val customAttributes: Map<String, String>? = null,
    val customGender: String? = null,
    val debitCardOnly: Boolean = false,
    val email: String? = null,
    val firstName: String? = null,
    val gender: Gender? = null,
    val globalCreditAmount: MonetaryValue? = null,
    val id: Long? = null,
    val lastName: String? = null,
    val merchantsVisitedCount: Int = 0,
    val orderCount: Int = 0,
    val phone: String? = null,
    val termsAcceptedAt: String? = null,
    val totalSavingsAmount: MonetaryValue? = null,
    @get:JvmName("developerModeEnabled")
    val developerModeEnabled: Boolean = false
) : Parcelable {

    /**
     * A user that carries only custom attributes, for updating them.
     */
    constructor(customAttributes: Map<String, String>?) : this(
        bornAt = null,
        customAttributes = customAttributes
    )

    /**
     * The user's gender. Custom genders are given in [customGender].
     */
    enum class Gender {
        // Gson matches the lowercase JSON strings to these constants; the Parcel form uses the
        // constant names instead, as writeToParcel and valueOf do.
        @SerializedName("female")
        FEMALE,
        @SerializedName("male")
        MALE,
        @SerializedName("other")
        OTHER
    }

    /**
     * The read order must match writeToParcel.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        bornAt = parcel.readString(),
        connectedToFacebook = parcel.readInt() == 1,
        customAttributes = parcel.readHashMap(String::class.java.classLoader)
            as HashMap<String, String>?,
        customGender = parcel.readString(),
        debitCardOnly = parcel.readInt() == 1,
        email = parcel.readString(),
        firstName = parcel.readString(),
        gender = parcel.readString()?.let { Gender.valueOf(it) },
        globalCreditAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        id = parcel.readValue(Long::class.java.classLoader) as Long?,
        lastName = parcel.readString(),
        merchantsVisitedCount = parcel.readInt(),
        orderCount = parcel.readInt(),
        phone = parcel.readString(),
        termsAcceptedAt = parcel.readString(),
        totalSavingsAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader),
        developerModeEnabled = parcel.readInt() == 1
    )

    /**
     * Every write has a read at the same position in the private constructor; one moved or missing
     * write shifts all later reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(bornAt)
        // The constructor treats only 1 as true, so any other Int reads back as false.
        writeInt(if (connectedToFacebook) 1 else 0)
        // writeMap writes null as a null map, which readHashMap reads back as null.
        writeMap(customAttributes)
        writeString(customGender)
        writeInt(if (debitCardOnly) 1 else 0)
        writeString(email)
        writeString(firstName)
        // Writes the enum's name, which Gender.valueOf in the constructor turns back into the
        // constant; null stays null.
        writeString(gender?.name)
        writeParcelable(globalCreditAmount, flags)
        // writeValue keeps a type tag, so a null id reads back as null rather than as 0.
        writeValue(id)
        writeString(lastName)
        writeInt(merchantsVisitedCount)
        writeInt(orderCount)
        writeString(phone)
        writeString(termsAcceptedAt)
        writeParcelable(totalSavingsAmount, flags)
        // Written last, so it must stay the last read in the constructor.
        writeInt(if (developerModeEnabled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(source: Parcel): User {
            return User(source)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
