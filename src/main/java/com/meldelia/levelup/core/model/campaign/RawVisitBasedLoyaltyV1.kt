/*
 * Holds a visit-based loyalty campaign's monetary amounts and visit counts as an immutable value
 * that Android can pass through a Parcel. The private constructor reads the fields back in the
 * same order that writeToParcel writes them, and CREATOR sends unparcelling to that constructor.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * POJO containing raw visit-based loyalty campaign data.
 */
data class RawVisitBasedLoyaltyV1(

    val earnAmount: MonetaryValue = MonetaryValue(),

    val progressVisitCount: Long = 0L,

    val qualifyingOrderSpendAmount: MonetaryValue = MonetaryValue(),

    val requiredVisitCount: Long = 0L

) : Parcelable {

    /**
     * Reads must mirror the writeToParcel order exactly. The non-null assertions make a null
     * MonetaryValue in the parcel throw instead of producing a null field.
     */
    @SuppressWarnings("JavadocMethod")
    private constructor(parcel: Parcel) : this(
        earnAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        progressVisitCount = parcel.readLong(),
        qualifyingOrderSpendAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        requiredVisitCount = parcel.readLong()
    )

    override fun describeContents(): Int = 0

    /**
     * This order of writes is the parcel layout, so reordering it without changing the constructor
     * misreads the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(earnAmount, flags)
        dest.writeLong(progressVisitCount)
        dest.writeParcelable(qualifyingOrderSpendAmount, flags)
        dest.writeLong(requiredVisitCount)
    }

    companion object {
        const val REPRESENTATION_KEY = "raw_visit_based_loyalty_v1"

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RawVisitBasedLoyaltyV1> =
            object : Parcelable.Creator<RawVisitBasedLoyaltyV1> {
                // Delegates to the private constructor, which outside code cannot call directly.
                override fun createFromParcel(source: Parcel): RawVisitBasedLoyaltyV1 =
                    RawVisitBasedLoyaltyV1(source)

                override fun newArray(size: Int): Array<RawVisitBasedLoyaltyV1?> =
                    arrayOfNulls(size)
            }
    }
}
