/*
 * Holds payment option settings that can be passed between Android components as a Parcelable.
 * writeToParcel writes the six properties in declaration order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Changing one side
 * without the other shifts every later field.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentOptionsSummary(
    @get:JvmName("forceTwoTouchInStore")
    val forceTwoTouchInStore: Boolean = false,
    val maxCreditLimitAmount: MonetaryValue = MonetaryValue(),
    val monthlyBillingDay: String = "",
    val options: List<PaymentPreferenceType> = emptyList(),
    val preloadReloadThresholdAmount: MonetaryValue = MonetaryValue(),
    val preloadValueAmount: MonetaryValue = MonetaryValue()
) : Parcelable {

    /**
     * Each read must match its write in writeToParcel. The !! assertions throw
     * NullPointerException if a null was parcelled. Suppress covers the cast of readArrayList's
     * untyped list to List<PaymentPreferenceType>.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(source: Parcel) : this(
        forceTwoTouchInStore = source.readInt() == 1,
        maxCreditLimitAmount = source.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
        monthlyBillingDay = source.readString()!!,
        options = source.readArrayList(PaymentPreferenceType::class.java.classLoader) as List<PaymentPreferenceType>,
        preloadReloadThresholdAmount = source.readParcelable<MonetaryValue>(
            MonetaryValue::class.java.classLoader
        )!!,
        preloadValueAmount = source.readParcelable<MonetaryValue>(
            MonetaryValue::class.java.classLoader
        )!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The flag travels as an int. The constructor maps only 1 back to true, so any other value
        // becomes false.
        writeInt(if (forceTwoTouchInStore) 1 else 0)
        writeParcelable(maxCreditLimitAmount, flags)
        writeString(monthlyBillingDay)
        // writeList pairs with readArrayList in the constructor, and each element goes through
        // Parcel's generic value encoding.
        writeList(options)
        writeParcelable(preloadReloadThresholdAmount, flags)
        writeParcelable(preloadValueAmount, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentOptionsSummary> {
        override fun createFromParcel(source: Parcel): PaymentOptionsSummary {
            return PaymentOptionsSummary(source)
        }

        override fun newArray(size: Int): Array<PaymentOptionsSummary?> {
            return arrayOfNulls(size)
        }
    }
}
