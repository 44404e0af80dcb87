/*
 * Bundles an AccessToken with a User and parcels the pair by nesting each object's own Parcelable
 * form, token first and then user, so the read order in the private constructor must follow the
 * same sequence.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

data class UserWithAccessToken(
    val accessToken: AccessToken = AccessToken(),
    val user: User = User()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserWithAccessToken> {
        override fun createFromParcel(source: Parcel): UserWithAccessToken {
            return UserWithAccessToken(source)
        }

        override fun newArray(size: Int): Array<UserWithAccessToken?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each class's own loader lets its nested creator be found, and !! turns a null nested entry
     * into a NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        accessToken = parcel.readParcelable<AccessToken>(AccessToken::class.java.classLoader)!!,
        user = parcel.readParcelable<User>(User::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(accessToken, flags)
        dest.writeParcelable(user, flags)
    }

    override fun describeContents() = 0
}
