/*
 * Models a spend-based status campaign as the API returns it: the amount spent in the current
 * period, the period's length and reset times, and a baseline goal plus a list of spend goals. It
 * reports itself as SPEND_BASED_STATUS_V1 through CampaignRepresentation. The outer class and the
 * nested goal class each parcel their fields by hand in fixed order. The outer writeToParcel hands
 * each goal to the goal's own writeToParcel through writeParcelable or writeTypedList, so each
 * reader must be changed together with its writer.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * API requests that contain Campaigns can request the Spend Based Status V1 represention. This is
 * the raw API response object for the representation.
 */
@ModelAnnotation("campaign")
data class CampaignRepresentationSpendBasedStatusV1(
    /**
     * How long a user has to accomplish a goal once they have started.
     */
    val accomplishmentDurationInDays: Long = 0,

    /**
     * The baseline goal.
     */
    val baselineGoal: SpendBasedGoal? = null,

    /**
     * How much has the user spent in this period?
     */
    val progressAmount: MonetaryValue = MonetaryValue(),

    /**
     * How long is the progress period in days?
     */
    val progressPeriodInDays: Long = 0,

    /**
     * When will the progress period reset?
     */
    val progressPeriodResetsAt: String? = null,

    /**
     * When will the progress period start?
     */
    val progressPeriodStartsAt: String? = null,

    /**
     * The list of all goals for this progress period.
     */
    val spendBasedGoals: List<SpendBasedGoal> = listOf()

) : Parcelable, CampaignRepresentation {

    /**
     * Always SPEND_BASED_STATUS_V1, whose toString is the same "raw_spend_based_status_v1" as
     * REPRESENTATION_KEY below.
     */
    override val type: CampaignRepresentationType
        get() = CampaignRepresentationType.SPEND_BASED_STATUS_V1
    /**
     * Represents a goal in a spend based status.
     */
    data class SpendBasedGoal(
        /** Whether this is accomplished. */
        @get:JvmName("accomplished")
        val accomplished: Boolean = false,

        /** When the accomplishment expires. */
        val accomplishmentExpiresAt: String? = null,

        /** The color. */
        val color: String? = null,

        /** The concept article. */
        val conceptArticle: String = "",

        /** The concept modifier. */
        val conceptModifier: String = "",

        /** The concept type. */
        val conceptType: String = "",

        /** The description. */
        val description: String = "",

        /** Whether this has an image or not. */
        @get:JvmName("hasImage")
        val hasImage: Boolean = false,

        /** The ID. */
        val id: Long = 0,

        /** The required spend amount to accomplish. */
        val requiredSpendAmount: MonetaryValue? = null
    ) : Parcelable {

        /**
         * Whether this is accomplished.
         */
        fun isAccomplished(): Boolean {
            // Adds an is-prefixed accessor next to the accomplished() getter that @get:JvmName
            // sets for Java callers.
            return accomplished
        }

        /**
         * Whether this has an image or not.
         */
        fun isHasImage(): Boolean {
            // Adds an is-prefixed accessor next to the hasImage() getter that @get:JvmName sets.
            return hasImage
        }

        /**
         * Zero because no field holds a file descriptor.
         */
        override fun describeContents() = 0

        /**
         * Writes the ten fields in declaration order, which is also the positional argument order
         * that the private constructor passes to the primary constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Booleans are stored as 1 or 0, and the constructor maps only 1 back to true.
            dest.writeInt(if (accomplished) 1 else 0)
            // The expiry time and the color are nullable and travel as null strings when unset.
            dest.writeString(accomplishmentExpiresAt)
            dest.writeString(color)
            dest.writeString(conceptArticle)
            dest.writeString(conceptModifier)
            dest.writeString(conceptType)
            dest.writeString(description)
            dest.writeInt(if (hasImage) 1 else 0)
            dest.writeLong(id)
            // May be null, and readParcelable then returns null for it.
            dest.writeParcelable(requiredSpendAmount, flags)
        }

        companion object {
            /** Spend based goals. */
            const val WEB_SERVICE_KEY = "spend_based_goals"

            /** Baseline goals. */
            const val BASELINE_WEB_SERVICE_KEY = "baseline_goals"

            /** Parcelable creator. */
            @JvmField
            val CREATOR: Parcelable.Creator<SpendBasedGoal> =
                object : Parcelable.Creator<SpendBasedGoal> {
                    // Called by readParcelable for baselineGoal and by createTypedArrayList for
                    // spendBasedGoals.
                    override fun createFromParcel(source: Parcel) = SpendBasedGoal(source)

                    // Used by Parcel for arrays of goals; every slot starts as null.
                    override fun newArray(size: Int) = arrayOfNulls<SpendBasedGoal>(size)
                }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
         * reordering a field must change both places. The four non-null strings use !! because
         * writeToParcel always writes a non-null value for them.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readInt() == 1,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() == 1,
                parcel.readLong(),
                parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)
        )
    }

    override fun describeContents() = 0

    /**
     * Writes seven values in the order the private constructor at the bottom of the class reads
     * them: duration, baseline goal, progress amount, period length, the two times and the goal
     * list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(accomplishmentDurationInDays)
        // A null baselineGoal is written as a null marker, and the read gives back null.
        dest.writeParcelable(baselineGoal, flags)
        // Goes through MonetaryValue.writeToParcel, which stores only the Long cent count after
        // the class name.
        dest.writeParcelable(progressAmount, flags)
        dest.writeLong(progressPeriodInDays)
        dest.writeString(progressPeriodResetsAt)
        dest.writeString(progressPeriodStartsAt)
        // Writes the count and then each goal through its own writeToParcel. createTypedArrayList
        // reads it back with SpendBasedGoal.CREATOR, and an empty list comes back as an empty
        // list.
        dest.writeTypedList(spendBasedGoals)
    }

    companion object {
        /** The representation key for the API. */
        const val REPRESENTATION_KEY = "raw_spend_based_status_v1"

        /** Parcelable creator. */
        @JvmField
        val CREATOR: Parcelable.Creator<CampaignRepresentationSpendBasedStatusV1> =
            object : Parcelable.Creator<CampaignRepresentationSpendBasedStatusV1> {
                // Delegates to the private constructor, which reads in writeToParcel's order.
                override fun createFromParcel(source: Parcel) = CampaignRepresentationSpendBasedStatusV1(source)

                override fun newArray(size: Int) = arrayOfNulls<CampaignRepresentationSpendBasedStatusV1>(size)
            }
    }

    /**
     * Must mirror the write order in writeToParcel field by field. progressAmount is non-null and
     * always written, so its read is asserted with !!.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readParcelable<SpendBasedGoal>(SpendBasedGoal::class.java.classLoader),
            parcel.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(SpendBasedGoal.CREATOR)!!
    )
}
