/*
 * Holds a user's loyalty standing at one merchant: the order count, the progress to the next
 * reward, and money amounts such as savings, spend remaining and what the user will earn. Every
 * amount defaults to MonetaryValue() rather than null, and parcelling keeps that rule. Each amount
 * is written as a nested parcelable, and the reader throws if one comes back null. Fields are
 * written and read in declaration order.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * The user's loyalty progress at a merchant.
 */
@ModelAnnotation
data class Loyalty(
    val merchantId: Long = 0L,
    val ordersCount: Int = 0,
    val potentialCredit: MonetaryValue = MonetaryValue(),
    /**
     * Progress towards the next reward, from 0 to 100.
     */
    val progressPercentage: Int = 0,
    val savings: MonetaryValue = MonetaryValue(),
    val shouldSpend: MonetaryValue = MonetaryValue(),
    val spendRemaining: MonetaryValue = MonetaryValue(),
    val willEarn: MonetaryValue = MonetaryValue()
) : Parcelable {

    /**
     * The read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        merchantId = parcel.readLong(),
        ordersCount = parcel.readInt(),
        potentialCredit = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        progressPercentage = parcel.readInt(),
        savings = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        shouldSpend = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        spendRemaining = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
        willEarn = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(merchantId)
        writeInt(ordersCount)
        writeParcelable(potentialCredit, flags)
        // The progress int sits between two amounts, so its readInt must stay between the same two
        // reads in the parcel constructor. For example, moving it after savings on one side only
        // would read savings' bytes as the int.
        writeInt(progressPercentage)
        writeParcelable(savings, flags)
        writeParcelable(shouldSpend, flags)
        writeParcelable(spendRemaining, flags)
        writeParcelable(willEarn, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Loyalty> {
        override fun createFromParcel(source: Parcel): Loyalty = Loyalty(source)
        override fun newArray(size: Int): Array<Loyalty?> = arrayOfNulls(size)
    }
}
