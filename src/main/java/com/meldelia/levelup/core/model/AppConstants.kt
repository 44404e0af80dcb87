package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Stores information about an app and its related merchants.
 */
@ModelAnnotation("app")
data class AppConstants(
        /**
         * The prefix used for deep links on Android.
         */
        val androidDeeplinkPrefix: String? = null,
        /**
         * Stores key-value pairs, such as:
         *
         * - [LOYALTY_CAMPAIGN_ID_KEY] with the campaign ID for loyalty campaigns, if one exists.
         * - [STATUS_CAMPAIGN_ID_KEY] with the campaign ID for status campaigns, if one exists.
         */
        val customAttributes: Map<String, String>? = null,
        /**
         * A description of the app.
         */
        @Suppress("unused")
        val description: String? = null,
        /**
         * The IDs of the merchants to display.
         */
        @SerializedName("display_merchant_ids")
        private val _displayMerchantIds: List<Int>? = null,
        /**
         * The unique identifier of the app.
         */
        val id: Int = 0,
        /**
         * The URL of the app's image.
         */
        val imageUrl: String? = null,
        /**
         * The prefix used for deep links on iOS.
         */
        @Suppress("unused")
        val iosDeeplinkPrefix: String? = null,
        /**
         * The URL of the menu.
         */
        @Suppress("unused")
        val menuUrl: String? = null,
        /**
         * The name of the app.
         */
        val name: String? = null,
        /**
         * The URL for ordering online.
         */
        @Suppress("unused")
        val onlineOrderUrl: String? = null,
        /**
         * The prefix used for deep links on Windows.
         */
        @Suppress("unused")
        val windowsDeeplinkPrefix: String? = null
) : Parcelable {

    /**
     * Converts the stored list on every access, so each call returns a new array. It is null when
     * the list is absent.
     */
    val displayMerchantIds: IntArray?
        get() = _displayMerchantIds?.toIntArray()

    /**
     * Eleven values are read in the same order writeToParcel writes them. Adding, removing or
     * reordering a field means changing both sides together, or later fields are read from the
     * wrong positions.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readSerializable() as Map<String, String>?,
            parcel.readString(),
            parcel.readArrayList(Int::class.java.classLoader) as List<Int>?,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(
            dest: Parcel,
            flags: Int
    ) = with(dest) {
        writeString(androidDeeplinkPrefix)
        // The map is copied into a HashMap because writeSerializable needs a Serializable value
        // and a generic Map may not be one. A null map stays null.
        writeSerializable(customAttributes?.let { HashMap(it) })
        writeString(description)
        // Written with writeList so that readArrayList in the parcel constructor can restore it. A
        // null list reads back as null.
        writeList(_displayMerchantIds)
        writeInt(id)
        writeString(imageUrl)
        writeString(iosDeeplinkPrefix)
        writeString(menuUrl)
        writeString(name)
        writeString(onlineOrderUrl)
        writeString(windowsDeeplinkPrefix)
    }

    companion object {

        /**
         * The key for loyalty campaign IDs in the [customAttributes] map.
         */
        const val LOYALTY_CAMPAIGN_ID_KEY = "loyalty_campaign_id"

        /**
         * The key for status campaign IDs in the [customAttributes] map.
         */
        const val STATUS_CAMPAIGN_ID_KEY = "status_campaign_id"

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppConstants> {

            override fun createFromParcel(source: Parcel) = AppConstants(source)

            override fun newArray(size: Int): Array<AppConstants?> = arrayOfNulls(size)

        }

    }

}
