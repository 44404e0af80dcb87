/*
 * Describes a debit card payment option and moves it between Android components as a Parcelable.
 * writeToParcel flattens the billing settings and the card metadata into a fixed sequence of
 * values. The private Parcel constructor reads that sequence back in the same order, and CREATOR
 * calls that constructor. The card details sit in a nested Serializable Metadata class, which Gson
 * can fill from JSON.
 */
package com.meldelia.levelup.core.model.paymentmethod

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.PaymentPreferenceType
import java.io.Serializable

/**
 * A debit card payment method.
 */
@Suppress("RedundantVisibilityModifier")
data class DebitCardPaymentMethod(
        override val description: String = "",
        override val forceTwoTouchInStore: Boolean = false,
        override val monthlyBillingDay: Int? = null,
        override val monthlyTransactionLimitAmount: MonetaryValue? = null,
        override val paymentPreferenceType: PaymentPreferenceType = PaymentPreferenceType.INSTANT_BILLING,
        override val preloadReloadThresholdAmount: MonetaryValue? = null,
        override val preloadValueAmount: MonetaryValue? = null,
        override val metadata: Metadata = Metadata()) : AbstractPaymentMethod() {

    /**
     * Reports the constant "debit_card" from the companion as this method's type.
     */
    override val type = TYPE_LABEL

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
     * later field. The four final values rebuild Metadata.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            (parcel.readInt() == 1),
            (parcel.readValue(Int::class.java.classLoader) as Int?),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
            PaymentPreferenceType.valueOf(parcel.readString()!!),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader),
            Metadata(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            ))

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        // The boolean is stored as 1 or 0 and read back by comparing with 1.
        dest.writeInt(if (forceTwoTouchInStore) 1 else 0)
        // writeValue keeps a null billing day; the constructor's readValue returns null in that
        // case.
        dest.writeValue(monthlyBillingDay)
        dest.writeParcelable(monthlyTransactionLimitAmount, flags)
        // The enum is stored by name. On read, valueOf throws IllegalArgumentException if the name
        // is not a current constant.
        dest.writeString(paymentPreferenceType.name)
        dest.writeParcelable(preloadReloadThresholdAmount, flags)
        dest.writeParcelable(preloadValueAmount, flags)
        // Metadata is flattened into four plain fields instead of being written as one object.
        dest.writeInt(metadata.expirationMonth)
        dest.writeInt(metadata.expirationYear)
        dest.writeString(metadata.issuer)
        dest.writeString(metadata.last4)
    }

    data class Metadata(val expirationMonth: Int = 0,
                        val expirationYear: Int = 0,
                        val issuer: String = "",
                        @SerializedName("last_4")
                        val last4: String = "") : Serializable {
        companion object {
            /**
             * A fixed serialVersionUID lets Java serialization match streams even after the class
             * changes.
             */
            private const val serialVersionUID = -8922820980139945596L
        }
    }

    public companion object {

        @JvmField
        public val CREATOR: Parcelable.Creator<DebitCardPaymentMethod> =
                object : Parcelable.Creator<DebitCardPaymentMethod> {
                    public override fun createFromParcel(source: Parcel): DebitCardPaymentMethod {
                        return DebitCardPaymentMethod(source)
                    }

                    public override fun newArray(size: Int): Array<DebitCardPaymentMethod?> {
                        return arrayOfNulls(size)
                    }
                }

        public const val TYPE_LABEL = "debit_card"
    }
}
