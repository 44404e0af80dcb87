package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation
import java.util.HashMap

/**
 * A reward that can be purchased.
 *
 * @property customAttributes Additional attributes of the reward, may be null.
 * @property name Human-readable name.
 * @property id The reward id.
 * @property description The full description.
 * @property shortDescription A description containing human-readable information about this
 * `PurchasableReward`.
 * @property priceAmount The price for the reward.
 * @property detailUrl The url to load to display detail about the Reward.
 * @property confirmationUrl The url to load to display confirmation for purchasing the reward.
 * @property bannerUrl The url to load to display an image representative of the reward.
 */
@ModelAnnotation
data class PurchasableReward(
        val customAttributes: Map<String,String>? = null,
        val description: String = "",
        val id: Long = 0,
        val name: String = "",
        val priceAmount: Long = 0) :
Parcelable {

    /**
     * Null when customAttributes is null or lacks the key; the url getters below behave the same
     * way.
     */
    val shortDescription: String? get() = customAttributes?.get(KEY_SHORT_DESCRIPTION)

    val detailUrl: String? get() = customAttributes?.get(KEY_DETAIL_URL)

    val confirmationUrl: String? get() = customAttributes?.get(KEY_CONFIRMATION_URL)

    val bannerUrl: String? get() = customAttributes?.get(KEY_BANNER_URL)

    /**
     * Reads fields in the exact order writeToParcel writes them. Both strings are written
     * non-null, so the assertions hold for parcels built by writeToParcel.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Map<String,String>?,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Copied into a HashMap because writeSerializable needs a Serializable value, and a Map
        // need not be one. A null map is written as null and read back as null.
        dest.writeSerializable(if (customAttributes != null) HashMap(customAttributes) else null)
        dest.writeString(description)
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeLong(priceAmount)
    }

    override fun describeContents() = 0

    companion object {

        /**
         * Key of the short description in [customAttributes].
         */
        private const val KEY_SHORT_DESCRIPTION = "short_description"

        /**
         * Key of the detail url in [customAttributes].
         */
        private const val KEY_DETAIL_URL = "detail_url"

        /**
         * Key of the confirmation url in [customAttributes].
         */
        private const val KEY_CONFIRMATION_URL = "confirmation_url"

        /**
         * Key of the banner url in [customAttributes].
         */
        private const val KEY_BANNER_URL = "banner_url"

        /**
         * JvmField exposes CREATOR as a static field, where Parcelable creators are looked up.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<PurchasableReward> {
            override fun createFromParcel(source: Parcel) = PurchasableReward(source)

            override fun newArray(size: Int) = arrayOfNulls<PurchasableReward?>(size)
        }
    }
}
