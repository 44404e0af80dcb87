/*
 * Spend-based loyalty progress that travels through Android Parcels, holding three MonetaryValue
 * amounts and two period timestamps kept as raw strings. writeToParcel and the private Parcel
 * constructor must keep the same order: earn, progress, reset string, start string, required
 * spend. Only the reset string has a parsed view, progressPeriodResetDate.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.util.DateParser
import com.meldelia.levelup.core.model.MonetaryValue
import java.text.ParseException
import java.util.Date

data class RawSpendBasedLoyaltyV1(
        val earnAmount: MonetaryValue = MonetaryValue(),
        val progressAmount: MonetaryValue = MonetaryValue(),
        val progressPeriodResetsAt: String? = null,
        val progressPeriodStartsAt: String? = null,
        val requiredSpendAmount: MonetaryValue = MonetaryValue()
) : Parcelable {
    /**
     * Each MonetaryValue is read with its own class loader and asserted non-null, so a null amount
     * throws NullPointerException, while either date string may be null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!
    )

    val progressPeriodResetDate: Date?
        get() {
            // A null reset string yields null, and a present one is parsed through DateParser
            // again on every access.
            return when (progressPeriodResetsAt) {
                null -> null
                else -> {
                    try {
                        DateParser.parseDate(progressPeriodResetsAt)
                    } catch (e: ParseException) {
                        // A ParseException is rewrapped as an unchecked IllegalStateException that
                        // keeps the original as its cause.
                        throw IllegalStateException("Error parsing reset date of status.", e)
                    }
                }
            }
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(earnAmount, flags)
        parcel.writeParcelable(progressAmount, flags)
        parcel.writeString(progressPeriodResetsAt)
        parcel.writeString(progressPeriodStartsAt)
        parcel.writeParcelable(requiredSpendAmount, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val REPRESENTATION_KEY = "raw_spend_based_loyalty_v1"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RawSpendBasedLoyaltyV1> {
            override fun createFromParcel(parcel: Parcel): RawSpendBasedLoyaltyV1 {
                return RawSpendBasedLoyaltyV1(parcel)
            }

            override fun newArray(size: Int): Array<RawSpendBasedLoyaltyV1?> {
                return arrayOfNulls(size)
            }
        }
    }
}
