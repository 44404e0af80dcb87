package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable

import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Campaign representation for the "spend-based loyalty" campaign type.
 *
 * @property earnAmount The amount the user will earn as a reward when the [requiredSpendAmount] is
 * reached.
 * @property id The identifier of the user's earning progress.
 * @property progressAmount The current progress toward [requiredSpendAmount] in the user's current
 * [progress period][progressPeriodStartsAt].
 * @property progressPeriodResetsAt The [String]-encoded time at which the user's currently
 * active spend progress period ends.
 * @property progressPeriodStartsAt The [String]-encoded time at which the user's currently
 * active spend progress period began.
 * @property requiredSpendAmount The amount of money that must be spent during a progress period to
 * receive the [earnAmount].
 */
@ModelAnnotation("campaign")
data class CampaignRepresentationSpendBasedLoyaltyV1(
        val earnAmount: MonetaryValue = MonetaryValue(),
        val id: Long = 0L,
        val progressAmount: MonetaryValue = MonetaryValue(),
        val progressPeriodResetsAt: String = "",
        val progressPeriodStartsAt: String = "",
        val requiredSpendAmount: MonetaryValue = MonetaryValue()
) : Parcelable, CampaignRepresentation {

    /**
     * The type is fixed per class, so callers can tell representations apart without inspecting
     * fields.
     */
    override val type: CampaignRepresentationType
        get() = CampaignRepresentationType.SPEND_BASED_LOYALTY_V1

    /**
     * Order must mirror writeToParcel: monetary value, long, monetary value, two strings, monetary
     * value. The MonetaryValue class loader lets the nested parcelables be rebuilt. The !! relies
     * on each being written non-null, which the non-null properties ensure.
     */
    private constructor(parcel: Parcel) : this(
            earnAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            id = parcel.readLong(),
            progressAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            progressPeriodResetsAt = parcel.readString()!!,
            progressPeriodStartsAt = parcel.readString()!!,
            requiredSpendAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // flags are passed through so the nested values are written with the same flags as this
        // object.
        dest.writeParcelable(earnAmount, flags)
        dest.writeLong(id)
        dest.writeParcelable(progressAmount, flags)
        dest.writeString(progressPeriodResetsAt)
        dest.writeString(progressPeriodStartsAt)
        dest.writeParcelable(requiredSpendAmount, flags)
    }

    companion object {
        /**
         * The key of this representation type.
         */
        @JvmField
        val REPRESENTATION_KEY = CampaignRepresentationType.SPEND_BASED_LOYALTY_V1.toString()

        @JvmField
        val CREATOR: Parcelable.Creator<CampaignRepresentationSpendBasedLoyaltyV1> =
                object : Parcelable.Creator<CampaignRepresentationSpendBasedLoyaltyV1> {
                    override fun createFromParcel(source: Parcel) =
                            CampaignRepresentationSpendBasedLoyaltyV1(source)

                    override fun newArray(size: Int) = arrayOfNulls<CampaignRepresentationSpendBasedLoyaltyV1>(size)
                }
    }
}
