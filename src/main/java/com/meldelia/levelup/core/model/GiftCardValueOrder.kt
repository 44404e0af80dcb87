/*
 * Holds one order for gift card value, in one of three shapes that set different fields. A gift to
 * a recipient uses the merchant, the recipient details and the amount. A card bought in an app
 * adds the app ID and the billing postal code, country and one-line address. A typed order, such
 * as a preload, has a kind and a preload flag. Each secondary constructor fills its own fields and
 * leaves the rest null, so the null fields tell which shape an order has. The typed shape takes
 * the merchant ID as an Int and widens it to Long; only the amount is never null.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * An order for gift card value: a gift card for someone, a card bought in the app, or a preload
 * of the user's own account.
 */
@ModelAnnotation
data class GiftCardValueOrder(
    val merchantId: Long? = null,
    val appId: Long? = null,
    val recipientEmail: String? = null,
    val recipientMessage: String? = null,
    val recipientName: String? = null,
    val postalCode: String? = null,
    val countryCode: String? = null,
    val addressOneLine: String? = null,
    /**
     * The kind of order, e.g. "preload".
     */
    val type: String? = null,
    val preload: Boolean? = null,
    val valueAmount: MonetaryValue = MonetaryValue()
) : Parcelable {

    /**
     * A gift card sent to someone.
     */
    constructor(
        merchantId: Long,
        recipientEmail: String?,
        recipientMessage: String?,
        recipientName: String?,
        valueAmount: MonetaryValue
    ) : this(merchantId, null, recipientEmail, recipientMessage, recipientName, null, null, null,
        null, null, valueAmount)

    /**
     * A gift card bought in an app, billed to the given address.
     */
    constructor(
        merchantId: Long?,
        appId: Long,
        recipientEmail: String?,
        postalCode: String?,
        countryCode: String?,
        addressOneLine: String?,
        valueAmount: MonetaryValue
    ) : this(merchantId, appId, recipientEmail, null, null, postalCode, countryCode,
        addressOneLine, null, null, valueAmount)

    /**
     * An order of the given kind, e.g. a preload of the user's account.
     */
    constructor(
        merchantId: Int,
        type: String,
        preload: Boolean,
        valueAmount: MonetaryValue
    ) : this(merchantId.toLong(), null, null, null, null, null, null, null, type, preload,
        valueAmount)

    /**
     * The read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        merchantId = parcel.readValue(Long::class.java.classLoader) as Long?,
        appId = parcel.readValue(Long::class.java.classLoader) as Long?,
        recipientEmail = parcel.readString(),
        recipientMessage = parcel.readString(),
        recipientName = parcel.readString(),
        postalCode = parcel.readString(),
        countryCode = parcel.readString(),
        addressOneLine = parcel.readString(),
        type = parcel.readString(),
        preload = parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        valueAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Both IDs are nullable, so they go through writeValue, which writes a type tag before
        // each value and only a tag for null. The reader casts them back to Long?.
        writeValue(merchantId)
        writeValue(appId)
        // The six strings follow in declaration order. A new field must go in at the same place
        // here and in the parcel constructor, or every later read is shifted.
        writeString(recipientEmail)
        writeString(recipientMessage)
        writeString(recipientName)
        writeString(postalCode)
        writeString(countryCode)
        writeString(addressOneLine)
        writeString(type)
        // The flag goes the same way, so an order with no preload flag reads back as null, not
        // false.
        writeValue(preload)
        // The amount is written last and read last; the reader throws if it comes back null, since
        // valueAmount can't be null.
        writeParcelable(valueAmount, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GiftCardValueOrder> {
        override fun createFromParcel(source: Parcel): GiftCardValueOrder =
            GiftCardValueOrder(source)

        override fun newArray(size: Int): Array<GiftCardValueOrder?> = arrayOfNulls(size)
    }
}
