/*
 * Reward holds a reward's attributes and can be serialized two ways: the SerializedName
 * annotations map the boolean properties to snake_case JSON keys for Gson, and Parcelable lets it
 * travel between Android components. writeToParcel writes the fields in declaration order, and the
 * private Parcel constructor must read them back in exactly that order and with matching types.
 * Reordering, adding or removing a field means changing both sides together. The URL and
 * short-description properties are derived lookups into customAttributes rather than stored
 * fields.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * @param tags tags associated with the reward.
 */
@ModelAnnotation
data class Reward(
    val createdAt: String = "",
    val customAttributes: Map<String, String>? = null,
    val description: String = "",
    val expiresAt: String? = null,
    val id: String = "",
    @get:JvmName("isPausable")
    @SerializedName("pausable")
    val isPausable: Boolean = false,
    @get:JvmName("isPaused")
    @SerializedName("paused")
    val isPaused: Boolean = false,
    val sourceCampaignId: Long? = null,
    val tags: List<String> = emptyList(),
    val title: String = "",
    @get:JvmName("isTransferable")
    @SerializedName("transferable")
    val isTransferable: Boolean = false,
    @get:JvmName("isTransferRequired")
    @SerializedName("transfer_required")
    val isTransferRequired: Boolean = false,
    @get:JvmName("isUsable")
    @SerializedName("usable")
    val isUsable: Boolean = false,
    @get:JvmName("isUsableAsCredit")
    @SerializedName("usable_as_credit")
    val isUsableAsCredit: Boolean = false,
    @get:JvmName("isUsableNow")
    @SerializedName("usable_now")
    val isUsableNow: Boolean = false,
    val valueRemainingAmount: MonetaryValue? = null
) : Parcelable {

    /**
     * Reads each field in the order writeToParcel wrote it. A missing createdAt, description, id
     * or title fails at the non-null assertion with a NullPointerException. Each boolean is true
     * only when the stored int equals 1.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readSerializable() as Map<String, String>?,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readArrayList(String::class.java.classLoader) as List<String>,
            parcel.readString()!!,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readParcelable(MonetaryValue::class.java.classLoader))

    /**
     * @return the value corresponding to the key |[KEY_BANNER_URL]| in the custom attribute
     *         map, or |null| if none found.
     */
    val bannerUrl: String?
        get() = customAttributes?.get(KEY_BANNER_URL)

    /**
     * @return the value corresponding to the key |[KEY_CONFIRMATION_URL]| in the custom attribute
     *         map, or |null| if none found.
     */
    val confirmationUrl: String?
        get() = customAttributes?.get(KEY_CONFIRMATION_URL)

    /**
     * @return the value corresponding to the key |[KEY_DETAIL_URL]| in the custom attribute
     *         map, or |null| if none found.
     */
    val detailUrl: String?
        get() = customAttributes?.get(KEY_DETAIL_URL)

    /**
     * @return the value corresponding to the key |[KEY_SHORT_DESCRIPTION]| in the custom attribute
     *         map, or |null| if none found.
     */
    val shortDescription: String?
        get() = customAttributes?.get(KEY_SHORT_DESCRIPTION)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(createdAt)
        // The map is copied into a HashMap so that a Serializable object is written whatever Map
        // implementation came in. A null map skips the copy, so null is written and read back as
        // null.
        dest.writeSerializable(customAttributes?.let { HashMap(it) })
        dest.writeString(description)
        dest.writeString(expiresAt)
        dest.writeString(id)
        // Every flag is written as 1 or 0 to match the constructor's == 1 test, so a true value
        // comes back true and a false value comes back false.
        dest.writeInt(if (isPausable) 1 else 0)
        dest.writeInt(if (isPaused) 1 else 0)
        // writeValue records a null marker, so a missing campaign id returns as null through
        // readValue rather than as 0.
        dest.writeValue(sourceCampaignId)
        // This pairs with readArrayList in the constructor, which is why that side reads the list
        // as an ArrayList cast to List<String>.
        dest.writeList(tags)
        dest.writeString(title)
        dest.writeInt(if (isTransferable) 1 else 0)
        dest.writeInt(if (isTransferRequired) 1 else 0)
        dest.writeInt(if (isUsable) 1 else 0)
        dest.writeInt(if (isUsableAsCredit) 1 else 0)
        dest.writeInt(if (isUsableNow) 1 else 0)
        // A null amount is written as null, and readParcelable returns it as null.
        dest.writeParcelable(valueRemainingAmount, flags)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {

        /**
         * see [.getDetailUrl]
         */
        private const val KEY_DETAIL_URL = "detail_url"

        /**
         * see [.getConfirmationUrl]
         */
        private const val KEY_CONFIRMATION_URL = "confirmation_url"

        /**
         * see [.getBannerUrl]
         */
        private const val KEY_BANNER_URL = "banner_url"

        /**
         * see [.getShortDescription]
         */
        private const val KEY_SHORT_DESCRIPTION = "short_description"

        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = object : Parcelable.Creator<Reward> {
            override fun createFromParcel(source: Parcel): Reward {
                return Reward(source)
            }

            override fun newArray(size: Int): Array<Reward?> {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
