package com.meldelia.levelup.ui.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;

/**
 * A location shown in a list, with its distance from the device. Parcelable, so list adapters and
 * saved instance state can hold it.
 */
public final class LocationListItem implements Parcelable {

    public static final Parcelable.Creator<LocationListItem> CREATOR =
            new Parcelable.Creator<LocationListItem>() {
                @Override
                public LocationListItem createFromParcel(final Parcel in) {
                    return new LocationListItem(
                            (Location) in.readParcelable(Location.class.getClassLoader()),
                            in.readFloat());
                }

                @Override
                public LocationListItem[] newArray(final int size) {
                    return new LocationListItem[size];
                }
            };

    /**
     * The location.
     */
    @NonNull
    public final Location location;

    /**
     * The distance from the device to {@link #location}, in meters.
     */
    public final float distance;

    /**
     * @param location the location.
     * @param distance the distance from the device to {@code location}, in meters.
     */
    public LocationListItem(@NonNull final Location location, final float distance) {
        this.location = location;
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(location, flags);
        dest.writeFloat(distance);
    }
}
