/*
 * Item-based loyalty progress that can be passed through Android Parcels. writeToParcel writes the
 * six fields in declaration order. The private Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two must change together.
 */
package com.meldelia.levelup.core.model.campaign

import android.os.Parcel
import android.os.Parcelable

data class ItemBasedLoyaltyV1 @JvmOverloads constructor(
        val progressItemCount: Int = 0,
        val requiredItemCount: Int = 0,
        val requiredItemPlural: String = "",
        val requiredItemSingular: String = "",
        val rewardArticle: String? = null,
        val rewardTitle: String? = null
) : Parcelable {
    /**
     * The two item-name strings are asserted non-null with !!, so a parcel whose third or fourth
     * string is null throws NullPointerException here.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            this.writeInt(progressItemCount)
            this.writeInt(requiredItemCount)
            this.writeString(requiredItemPlural)
            this.writeString(requiredItemSingular)
            this.writeString(rewardArticle)
            this.writeString(rewardTitle)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val REPRESENTATION_KEY = "item_based_loyalty_v1"

        @JvmField val CREATOR = object : Parcelable.Creator<ItemBasedLoyaltyV1> {
            override fun createFromParcel(parcel: Parcel): ItemBasedLoyaltyV1 {
                return ItemBasedLoyaltyV1(parcel)
            }

            override fun newArray(size: Int): Array<ItemBasedLoyaltyV1?> {
                return arrayOfNulls(size)
            }
        }
    }
}
