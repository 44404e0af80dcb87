package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Contains information about an app, such as its description and name.
 */
data class App(
        /**
         * The description of the app.
         */
        val description: String = "",
        /**
         * The unique identifier of the app.
         */
        val id: Long = 0,
        /**
         * The URL for the app's image.
         */
        val imageUrl: String? = null,
        /**
         * The name of the app.
         */
        val name: String = ""
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. Only imageUrl may come back null;
     * description and name are non-null when written, so !! holds.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(
            dest: Parcel,
            flags: Int
    ) = with(dest) {
        writeString(description)
        // id is a non-null Long, so the plain long form is enough here, unlike the nullable
        // fields.
        writeLong(id)
        writeString(imageUrl)
        writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<App> {

        override fun createFromParcel(source: Parcel) = App(source)

        override fun newArray(size: Int): Array<App?> = arrayOfNulls(size)

    }

}
