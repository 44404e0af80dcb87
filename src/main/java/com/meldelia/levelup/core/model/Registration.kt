package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A registration represents settings for a particular application, like its name and whether Facebook registration is enabled.
 * @property appName Name of the application.
 * @property description Description, may be null.
 * @property isFacebook Whether Facebook registrations are enabled.
 */
data class Registration(
        val appName: String = "",
        val description: String? = null,
        @SerializedName(value = "facebook")
        val isFacebook: Boolean = false) :
Parcelable {

    /**
     * Reads in the order writeToParcel writes. description may be null, so only appName is
     * asserted non-null.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString(), parcel.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(description)
        // Stored as 1 or 0. The constructor treats any value other than 1 as false.
        dest.writeInt(if (isFacebook) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Registration> {
        override fun createFromParcel(source: Parcel) = Registration(source)

        override fun newArray(size: Int) = arrayOfNulls<Registration?>(size)
    }
}
