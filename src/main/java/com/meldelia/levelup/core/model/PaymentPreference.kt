/*
 * Carries a payment preference whose fields are mostly nullable, so unset values can be told apart
 * from false or zero. Three secondary constructors cover common partial sets of arguments.
 * Parcelable support writes and reads the four properties in one fixed order: flag, preload,
 * threshold, then value.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentPreference(
    @get:JvmName("forceTwoTouchInStore")
    val forceTwoTouchInStore: Boolean? = null,
    val preload: Boolean = false,
    val preloadReloadThresholdAmount: MonetaryValue? = null,
    val preloadValueAmount: MonetaryValue? = null
) : Parcelable {

    /**
     * Leaves forceTwoTouchInStore and preloadReloadThresholdAmount null.
     */
    constructor(
        preload: Boolean,
        preloadValueAmount: MonetaryValue?
    ) : this(null, preload, null, preloadValueAmount)

    /**
     * Only preloadReloadThresholdAmount is left null here.
     */
    constructor(
        forceTwoTouchInStore: Boolean?,
        preload: Boolean,
        preloadValueAmount: MonetaryValue?
    ) : this(forceTwoTouchInStore, preload, null, preloadValueAmount)

    /**
     * Unlike the other two secondary constructors, this one sets forceTwoTouchInStore to false,
     * not null.
     */
    constructor(
        preload: Boolean,
        preloadReloadThresholdAmount: MonetaryValue?,
        preloadValueAmount: MonetaryValue?
    ) : this(false, preload, preloadReloadThresholdAmount, preloadValueAmount)

    /**
     * readValue keeps the null case of the nullable Boolean, which a plain int could not.
     * readParcelable returns null wherever writeParcelable was given null, so both amounts survive
     * the round trip as null without !!.
     */
    private constructor(source: Parcel) : this(
        forceTwoTouchInStore = source.readValue(Boolean::class.java.classLoader) as Boolean?,
        preload = source.readInt() == 1,
        preloadReloadThresholdAmount = source.readParcelable<MonetaryValue>(
            MonetaryValue::class.java.classLoader
        ),
        preloadValueAmount = source.readParcelable<MonetaryValue>(
            MonetaryValue::class.java.classLoader
        )
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(forceTwoTouchInStore)
        writeInt(if (preload) 1 else 0)
        writeParcelable(preloadReloadThresholdAmount, flags)
        writeParcelable(preloadValueAmount, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentPreference> {
        override fun createFromParcel(source: Parcel): PaymentPreference {
            return PaymentPreference(source)
        }

        override fun newArray(size: Int): Array<PaymentPreference?> {
            return arrayOfNulls(size)
        }
    }
}
