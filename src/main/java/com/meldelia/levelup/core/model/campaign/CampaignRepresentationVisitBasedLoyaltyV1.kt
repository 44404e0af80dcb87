/*
 * Carries a visit-based loyalty campaign's earn amount, record ID, visit progress, qualifying
 * spend and required visit count as an immutable value that Android can pass through a Parcel.
 * writeToParcel and the private Parcel constructor must handle the five fields in the same order,
 * and CREATOR calls that constructor to rebuild instances.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable

import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

@ModelAnnotation("campaign")
data class CampaignRepresentationVisitBasedLoyaltyV1(
        val earnAmount: MonetaryValue = MonetaryValue(),

        /**
         * The record ID.
         */
        val id: Long = 0,

        val progressVisitCount: Int = 0,

        val qualifyingOrderSpendAmount: MonetaryValue = MonetaryValue(),

        val requiredVisitCount: Int = 0
) : Parcelable, CampaignRepresentation {

    /**
     * Every instance reports the same type, and REPRESENTATION_KEY below is its string form.
     */
    override val type: CampaignRepresentationType
        get() = CampaignRepresentationType.VISIT_BASED_LOYALTY_V1

    /**
     * Reads in exactly the order writeToParcel writes; a null MonetaryValue read here throws
     * NullPointerException from the !! checks.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            parcel.readInt()
    )

    /**
     * Reordering these writes without changing the constructor to match would make it misread
     * every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(earnAmount, flags)
        dest.writeLong(id)
        dest.writeInt(progressVisitCount)
        dest.writeParcelable(qualifyingOrderSpendAmount, flags)
        dest.writeInt(requiredVisitCount)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {

        /**
         * The Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CampaignRepresentationVisitBasedLoyaltyV1> = object : Parcelable.Creator<CampaignRepresentationVisitBasedLoyaltyV1> {
            override fun createFromParcel(source: Parcel): CampaignRepresentationVisitBasedLoyaltyV1 = CampaignRepresentationVisitBasedLoyaltyV1(source)

            // Array slots start as null.
            override fun newArray(size: Int): Array<CampaignRepresentationVisitBasedLoyaltyV1?> = arrayOfNulls(size)
        }

        /**
         * The key of this representation type.
         */
        @JvmField
        val REPRESENTATION_KEY: String = CampaignRepresentationType.VISIT_BASED_LOYALTY_V1.toString()
    }
}
