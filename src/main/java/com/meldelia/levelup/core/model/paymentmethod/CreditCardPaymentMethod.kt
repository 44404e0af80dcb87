/*
 * Models a credit card payment method that Android can pass between components as a Parcelable,
 * with a Gson field name mapping the JSON key "last_4" onto the card's last four digits.
 * writeToParcel and the private Parcel constructor must agree field by field and in the same
 * order, and the nested Metadata is flattened into four trailing values. CREATOR sends every
 * unparcel call to that constructor.
 */
package com.meldelia.levelup.core.model.paymentmethod

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.PaymentPreferenceType
import java.io.Serializable

/**
 * Represents a Credit Card payment method.
 */
data class CreditCardPaymentMethod(
        override val description: String = "",
        override val forceTwoTouchInStore: Boolean = false,
        override val monthlyBillingDay: Int? = null,
        override val monthlyTransactionLimitAmount: MonetaryValue? = null,
        override val paymentPreferenceType: PaymentPreferenceType = PaymentPreferenceType.INSTANT_BILLING,
        override val preloadReloadThresholdAmount: MonetaryValue? = null,
        override val preloadValueAmount: MonetaryValue? = null,
        override val metadata: Metadata = Metadata()
) : AbstractPaymentMethod() {

    /**
     * Fixed for every instance and set outside the primary constructor, so it is neither parcelled
     * nor part of data-class equality or copy.
     */
    override val type = TYPE_LABEL

    /**
     * Construct from a [Parcel].
     */
    private constructor(`in`: Parcel) : this(
            description = `in`.readString()!!,
            forceTwoTouchInStore = `in`.readInt() == 1,
            monthlyBillingDay = `in`.readValue(Int::class.java.classLoader) as Int?,
            monthlyTransactionLimitAmount = `in`.readParcelable<MonetaryValue>(
                    MonetaryValue::class.java.classLoader),
            paymentPreferenceType = PaymentPreferenceType.valueOf(`in`.readString()!!),
            preloadReloadThresholdAmount = `in`.readParcelable<MonetaryValue>(
                    MonetaryValue::class.java.classLoader),
            preloadValueAmount = `in`.readParcelable<MonetaryValue>(
                    MonetaryValue::class.java.classLoader),
            metadata = Metadata(
                expirationMonth = `in`.readInt(),
                expirationYear = `in`.readInt(),
                issuer = `in`.readString()!!,
                last4 = `in`.readString()!!
            )
    )

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to the order here must be mirrored in the private constructor, or later fields
     * will be read from the wrong positions.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeInt(if (forceTwoTouchInStore) 1 else 0)
        // writeValue keeps a null billing day distinct from a number, and the constructor casts it
        // back to Int?.
        dest.writeValue(monthlyBillingDay)
        dest.writeParcelable(monthlyTransactionLimitAmount, flags)
        // Stored by constant name, so reading fails in valueOf if the name no longer matches a
        // constant.
        dest.writeString(paymentPreferenceType.name)
        dest.writeParcelable(preloadReloadThresholdAmount, flags)
        dest.writeParcelable(preloadValueAmount, flags)
        // Metadata is written as four separate values, not as a Serializable, and must stay last
        // in this order.
        dest.writeInt(metadata.expirationMonth)
        dest.writeInt(metadata.expirationYear)
        dest.writeString(metadata.issuer)
        dest.writeString(metadata.last4)
    }

    /**
     * Represents the metadata associated with this payment method.
     */
    data class Metadata(
        val expirationMonth: Int = 0,
        val expirationYear: Int = 0,
        val issuer: String = "",
        @SerializedName("last_4") val last4: String = ""
    ) : Serializable {
        companion object {
            /**
             * Pins the Java serialization version so serialized Metadata stays readable while this
             * value is unchanged.
             */
            private const val serialVersionUID = 5981969651767229950L
        }
    }

    companion object {

        /**
         * Credit Card API type label.
         */
        const val TYPE_LABEL = "credit_card"

        /**
         * {@link Parcelable.Creator} interface implementation.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CreditCardPaymentMethod> = object : Parcelable.Creator<CreditCardPaymentMethod> {
            override fun createFromParcel(source: Parcel): CreditCardPaymentMethod = CreditCardPaymentMethod(source)
            override fun newArray(size: Int): Array<CreditCardPaymentMethod?> = arrayOfNulls(size)
        }
    }
}
