package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @param email the recepient’s email address to transfer the reward to.
 * @param message the optional message from the sender to the recepient.
 * @param name the recepient’s name.
 * @param transferUrl the url of recepient received after successful transfer request.
 * @param type the type of reward.
 */
data class RewardInfo(
        val email: String = "",
        val message: String? = null,
        val name: String? = null,
        val transferUrl: String? = null,
        val type: Type? = null) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes. The type is stored by its enum name, so
     * renaming a constant makes valueOf throw IllegalArgumentException on data written under the
     * old name.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()?.let { Type.valueOf(it) })

    /**
     * Type of reward.
     */
    enum class Type {
        /**
         * Transfer Gift-Card
         */
        GIFTCARD,

        /**
         * Transfer Free Reward
         */
        REWARD
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(email)
        writeString(message)
        writeString(name)
        writeString(transferUrl)
        // A null type is written as a null string and read back as null.
        writeString(type?.name)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<RewardInfo> {
        override fun createFromParcel(source: Parcel) = RewardInfo(source)
        override fun newArray(size: Int) = arrayOfNulls<RewardInfo>(size)
    }
}
