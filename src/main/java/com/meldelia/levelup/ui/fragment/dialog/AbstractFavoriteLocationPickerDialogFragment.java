/*
 * Base for a single-choice dialog listing favourite locations by name. initArguments stores the
 * current favourite and the list in the arguments. onCreateDialog rebuilds the names and checks
 * the row whose id matches the favourite. On a tap it hands that Location to onLocationPicked and
 * closes.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.BundleKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick a favourite location from a list; the picked location goes to
 * {@link #onLocationPicked}.
 */
public abstract class AbstractFavoriteLocationPickerDialogFragment extends DialogFragment {

    private static final String FAVORITE_ARG =
            BundleKeys.argumentKey(AbstractFavoriteLocationPickerDialogFragment.class, "favorite");
    private static final String LOCATIONS_ARG =
            BundleKeys.argumentKey(AbstractFavoriteLocationPickerDialogFragment.class,
                    "locations");

    /**
     * @param arguments the arguments to fill.
     * @param favorite the favourite location now, which the list opens on, or {@code null}.
     * @param locations the locations to pick from, or {@code null} when none are loaded.
     */
    public final void initArguments(@NonNull final Bundle arguments,
            @Nullable final Location favorite, @Nullable final List<Location> locations) {
        arguments.putParcelable(FAVORITE_ARG, favorite);
        // A null list is stored as an empty one, so onCreateDialog can always size its array and
        // shows an empty list; a given list goes in as a new ArrayList, the type the Bundle call
        // takes.
        arguments.putParcelableArrayList(LOCATIONS_ARG,
                null == locations ? new ArrayList<Location>() : new ArrayList<>(locations));
        setArguments(arguments);
    }

    /**
     * @param location the picked location.
     */
    public abstract void onLocationPicked(@NonNull Location location);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final List<Location> locations = arguments.getParcelableArrayList(LOCATIONS_ARG);
        final Location favorite = arguments.getParcelable(FAVORITE_ARG);

        final String[] names = new String[locations.size()];
        // -1 tells setSingleChoiceItems that no row is checked. It stays -1 when there is no
        // favourite or no location has its id; if several share the id, the last one is checked.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            final Location location = locations.get(i);
            names[i] = location.getName();
            if (null != favorite && favorite.getId() == location.getId()) {
                checked = i;
            }
        }

        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is the position of the tapped name, and names was filled in the
                        // same order as locations, so it picks the matching Location.
                        onLocationPicked(locations.get(which));
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
