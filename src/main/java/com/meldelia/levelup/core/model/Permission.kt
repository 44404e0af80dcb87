/*
 * Pairs a description with a keyname and parcels both as strings, description first. The private
 * Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

@ModelAnnotation
data class Permission(
    val description: String = "",
    val keyname: String = ""
) : Parcelable {

    private constructor(source: Parcel) : this(
        description = source.readString()!!,
        keyname = source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(description)
        writeString(keyname)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Permission> {
        override fun createFromParcel(source: Parcel): Permission {
            return Permission(source)
        }

        override fun newArray(size: Int): Array<Permission?> {
            return arrayOfNulls(size)
        }
    }
}
