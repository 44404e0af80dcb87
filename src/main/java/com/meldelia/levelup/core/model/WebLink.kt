/*
 * Holds a location's web link as a title, a type ID and a URL, and parcels the three fields in
 * declaration order.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * A link a location offers, such as its catering page.
 *
 * @param title the link's title.
 * @param webLinkTypeId the ID of the link's type, which has the icon.
 * @param webUrl the link's URL.
 */
@ModelAnnotation
data class WebLink(
    val title: String? = null,
    val webLinkTypeId: Long = 0L,
    val webUrl: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        title = parcel.readString(),
        webLinkTypeId = parcel.readLong(),
        webUrl = parcel.readString()
    )

    /**
     * The title and URL may be null, which writeString and readString carry as null; the type ID
     * is a plain Long written as is, 0 by default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeLong(webLinkTypeId)
        writeString(webUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebLink> {
        override fun createFromParcel(source: Parcel): WebLink = WebLink(source)
        override fun newArray(size: Int): Array<WebLink?> = arrayOfNulls(size)
    }
}
