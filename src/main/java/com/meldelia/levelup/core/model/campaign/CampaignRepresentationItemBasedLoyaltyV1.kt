package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable

import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Campaign representation for the "item-based loyalty" campaign type.
 *
 * @property progressItemCount The user's current number of point-earning items.
 * @property requiredItemCount The number of point-earning items required to qualify for the reward.
 * @property requiredItemPlural The display text used when referring to more than one point-earning
 * item.
 * @property requiredItemSingular The display text used when referring to one point-earning item.
 * @property rewardArticle The display text indefinite article that can be attached to this reward.
 * @property rewardTitle The display text for the reward.
 */
@ModelAnnotation("campaign")
data class CampaignRepresentationItemBasedLoyaltyV1(
        val progressItemCount: Int = 0,
        val requiredItemCount: Int = 0,
        val requiredItemPlural: String = "",
        val requiredItemSingular: String = "",
        val rewardArticle: String? = null,
        val rewardTitle: String? = null
) : Parcelable, CampaignRepresentation {

    override val type: CampaignRepresentationType
        get() = CampaignRepresentationType.ITEM_BASED_LOYALTY_V1

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value. The !! holds because the two non-null strings are always written
     * non-null.
     */
    private constructor(parcel: Parcel) : this(
            progressItemCount = parcel.readInt(),
            requiredItemCount = parcel.readInt(),
            requiredItemPlural = parcel.readString()!!,
            requiredItemSingular = parcel.readString()!!,
            rewardArticle = parcel.readString(),
            rewardTitle = parcel.readString())

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    /**
     * rewardArticle and rewardTitle are written as they are, so a null value comes back as null
     * after the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(progressItemCount)
        dest.writeInt(requiredItemCount)
        dest.writeString(requiredItemPlural)
        dest.writeString(requiredItemSingular)
        dest.writeString(rewardArticle)
        dest.writeString(rewardTitle)
    }

    companion object {
        /**
         * The key of this representation type.
         */
        @JvmField
        val REPRESENTATION_KEY = CampaignRepresentationType.ITEM_BASED_LOYALTY_V1.toString()

        @JvmField
        val CREATOR: Parcelable.Creator<CampaignRepresentationItemBasedLoyaltyV1> =
                object : Parcelable.Creator<CampaignRepresentationItemBasedLoyaltyV1> {
                    override fun createFromParcel(source: Parcel) =
                            CampaignRepresentationItemBasedLoyaltyV1(source)

                    override fun newArray(size: Int) = arrayOfNulls<CampaignRepresentationItemBasedLoyaltyV1>(size)
                }
    }
}
