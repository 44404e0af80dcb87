package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * An error the API returned.
 *
 * @param code the error's code.
 * @param message the error's message, for the user.
 */
@ModelAnnotation
data class Error(
    val code: String? = null,
    val message: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        code = parcel.readString(),
        message = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(message)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(source: Parcel): Error = Error(source)
        override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
    }
}
