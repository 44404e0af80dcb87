/*
 * Models another app's request for access to the user's account, with its answer state and the
 * permissions asked for, and parcels it field by field. The state travels as its enum name, and
 * the permissions as a typed list read back with Permission.CREATOR.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.ModelAnnotation

/**
 * Another app's request for permissions on the user's account.
 *
 * @param id the request's ID.
 * @param state whether the user has answered the request.
 * @param appName the name of the app that asks.
 * @param permissions the permissions that the app asks for.
 */
@ModelAnnotation
data class PermissionsRequest(
    val id: Long = 0L,
    val state: State? = null,
    val appName: String? = null,
    val permissions: List<Permission> = emptyList()
) : Parcelable {

    /**
     * The state of a permissions request.
     */
    enum class State {
        /**
         * JSON carries the states in lower case, so each constant maps its own lowercase string;
         * Gson leaves the state null for any other string.
         */
        @SerializedName("accepted")
        ACCEPTED,
        @SerializedName("pending")
        PENDING,
        @SerializedName("rejected")
        REJECTED
    }

    /**
     * Reads in writeToParcel's order; a null state name gives a null state, and any other name
     * must be one of the three constants or valueOf throws.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        state = parcel.readString()?.let { State.valueOf(it) },
        appName = parcel.readString(),
        permissions = parcel.createTypedArrayList(Permission.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        // Writes the constant's name, not the lowercase JSON form, since the constructor reads it
        // with valueOf.
        writeString(state?.name)
        writeString(appName)
        writeTypedList(permissions)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PermissionsRequest> {
        override fun createFromParcel(source: Parcel): PermissionsRequest = PermissionsRequest(source)
        override fun newArray(size: Int): Array<PermissionsRequest?> = arrayOfNulls(size)
    }
}
