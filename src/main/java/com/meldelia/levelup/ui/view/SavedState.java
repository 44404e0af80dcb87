/*
 * Carries a progress fraction through a view's instance-state save and restore, written to a
 * Parcel on top of the superclass state.
 */
package com.meldelia.levelup.ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The saved state of a {@link ProgressGauge} view: its progress.
 */
public final class SavedState extends View.BaseSavedState {

    /** The progress, from 0 to 1. */
    public final float progressDecimal;

    /**
     * @param superState the state of the view's superclass.
     * @param progressDecimal the progress, from 0 to 1.
     */
    public SavedState(final Parcelable superState, final float progressDecimal) {
        super(superState);
        this.progressDecimal = progressDecimal;
    }

    /**
     * Used only by CREATOR when the system rebuilds the state from a parcel.
     */
    private SavedState(final Parcel in) {
        super(in);
        // Reads must mirror writeToParcel: superclass fields first, then the float; swapping the
        // order would read the wrong bytes.
        progressDecimal = in.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(progressDecimal);
    }

    /**
     * Parcelable needs this public static field named CREATOR; without it the saved state can't be
     * unparceled.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(final Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(final int size) {
                    return new SavedState[size];
                }
            };
}
