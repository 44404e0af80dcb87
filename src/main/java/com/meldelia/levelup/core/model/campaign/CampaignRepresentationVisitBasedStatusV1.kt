/*
 * Models a visit-based status campaign as the API returns it: visits counted in the current
 * period, a qualifying order spend amount, the period's length and reset times, and a baseline
 * goal plus a list of visit goals. It parallels the spend-based status class, with required visit
 * counts as plain Longs where that class has spend amounts. The outer class and the nested
 * VisitBasedGoal each parcel their own fields by hand. The outer class passes goals through
 * writeParcelable and writeTypedList, so a change to either class's fields must be made in its
 * writer and reader together.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Parcels its eight fields in declaration order and reports VISIT_BASED_STATUS_V1 as its type for
 * code that handles campaigns through CampaignRepresentation.
 */
@ModelAnnotation("campaign")
data class CampaignRepresentationVisitBasedStatusV1(
        val accomplishmentDurationInDays: Long = 0,
        val progressPeriodInDays: Long = 0,
        val progressPeriodResetsAt: String? = null,
        val progressPeriodStartsAt: String? = null,
        val progressVisitCount: Long = 0,
        val qualifyingOrderSpendAmount: MonetaryValue = MonetaryValue(),
        val baselineGoal: VisitBasedGoal? = null,
        val visitBasedGoals: List<VisitBasedGoal> = emptyList()
) : Parcelable, CampaignRepresentation {

    /**
     * Always VISIT_BASED_STATUS_V1, whose toString equals REPRESENTATION_KEY in the companion.
     */
    override val type: CampaignRepresentationType
        get() = CampaignRepresentationType.VISIT_BASED_STATUS_V1

    /**
     * Reads must follow the exact order and types of writeToParcel; any reordering, added field or
     * changed type there must be mirrored here, or every later field is misread.
     */
    private constructor(parcel: Parcel) : this(
            accomplishmentDurationInDays = parcel.readLong(),
            progressPeriodInDays = parcel.readLong(),
            progressPeriodResetsAt = parcel.readString(),
            progressPeriodStartsAt = parcel.readString(),
            progressVisitCount = parcel.readLong(),
            qualifyingOrderSpendAmount = parcel.readParcelable(MonetaryValue::class.java.classLoader)!!,
            baselineGoal = parcel.readParcelable(VisitBasedGoal::class.java.classLoader),
            visitBasedGoals = parcel.createTypedArrayList(VisitBasedGoal.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(accomplishmentDurationInDays)
        dest.writeLong(progressPeriodInDays)
        dest.writeString(progressPeriodResetsAt)
        dest.writeString(progressPeriodStartsAt)
        dest.writeLong(progressVisitCount)
        // qualifyingOrderSpendAmount is non-null, so a class name is always written here and the
        // constructor's !! read finds a value.
        dest.writeParcelable(qualifyingOrderSpendAmount, flags)
        // A null baselineGoal is written as a null class name and read back as null.
        dest.writeParcelable(baselineGoal, flags)
        // Writes the goal count, then each goal through VisitBasedGoal.writeToParcel; the
        // constructor rebuilds them with VisitBasedGoal.CREATOR, and an empty list returns empty.
        dest.writeTypedList(visitBasedGoals)
    }

    override fun describeContents() = 0

    /**
     * A single goal within a visit-based campaign. It parcels in the same field order as its
     * constructor reads.
     */
    data class VisitBasedGoal(
            @get:JvmName("isAccomplished") val accomplished: Boolean = false,
            val accomplishmentExpiresAt: String? = null,
            val color: String? = null,
            val conceptArticle: String = "",
            val conceptModifier: String = "",
            val conceptType: String = "",
            val description: String = "",
            @get:JvmName("isHasImage") val hasImage: Boolean = false,
            val id: Long = 0,
            val requiredVisitCount: Long = 0
    ) : Parcelable {

        /**
         * Booleans travel as Ints: 1 reads back as true, and any other value as false.
         */
        private constructor(parcel: Parcel) : this(
                accomplished = parcel.readInt() == 1,
                accomplishmentExpiresAt = parcel.readString(),
                color = parcel.readString(),
                conceptArticle = parcel.readString()!!,
                conceptModifier = parcel.readString()!!,
                conceptType = parcel.readString()!!,
                description = parcel.readString()!!,
                hasImage = parcel.readInt() == 1,
                id = parcel.readLong(),
                requiredVisitCount = parcel.readLong()
        )

        /**
         * Gives Java callers accomplished() as well as the isAccomplished() getter.
         */
        fun accomplished() = accomplished

        /**
         * Gives Java callers hasImage() as well as the isHasImage() getter.
         */
        fun hasImage() = hasImage

        /**
         * Writes the ten fields in the order the private constructor reads them;
         * requiredVisitCount is a plain Long, so there is no nullable amount to carry, unlike the
         * spend-based goal.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (accomplished) 1 else 0)
            dest.writeString(accomplishmentExpiresAt)
            dest.writeString(color)
            // These four strings are non-null, so the constructor's !! reads of them find a value.
            dest.writeString(conceptArticle)
            dest.writeString(conceptModifier)
            dest.writeString(conceptType)
            dest.writeString(description)
            dest.writeInt(if (hasImage) 1 else 0)
            dest.writeLong(id)
            dest.writeLong(requiredVisitCount)
        }

        override fun describeContents() = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<VisitBasedGoal> = object : Parcelable.Creator<VisitBasedGoal> {
                override fun createFromParcel(source: Parcel): VisitBasedGoal = VisitBasedGoal(source)

                override fun newArray(size: Int): Array<VisitBasedGoal?> = arrayOfNulls(size)
            }

            /**
             * The key paired with the list of visit-based goals.
             */
            const val WEB_SERVICE_KEY = "visit_based_goals"

            /**
             * The key paired with the baseline visit-based goal.
             */
            const val BASELINE_WEB_SERVICE_KEY = "baseline_goals"
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CampaignRepresentationVisitBasedStatusV1> = object : Parcelable.Creator<CampaignRepresentationVisitBasedStatusV1> {
            override fun createFromParcel(source: Parcel): CampaignRepresentationVisitBasedStatusV1 = CampaignRepresentationVisitBasedStatusV1(source)

            override fun newArray(size: Int): Array<CampaignRepresentationVisitBasedStatusV1?> = arrayOfNulls(size)
        }

        /**
         * A constant describing the representation of a [CampaignRepresentationVisitBasedStatusV1].
         */
        const val REPRESENTATION_KEY = "raw_visit_based_status_v1"
    }
}
