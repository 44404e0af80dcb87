/*
 * Shows one stored location's name, two address lines, phone and hours, found by the id that
 * setLocationIdArguments put in the fragment's arguments. onActivityCreated starts a
 * LocationLoader for that id. When the load finishes, the anonymous callbacks fill the inflated
 * layout through showLocation. The arguments must be set before the loader is created, because
 * onCreateLoader reads the id from them.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.LocationLoader;
import com.meldelia.levelup.ui.util.IdGenerator;

/**
 * Shows the details of a stored location, given by its id.
 */
public abstract class AbstractLocationDetailsFragment extends Fragment {

    /**
     * Argument key for the id of the location.
     */
    private static final String LOCATION_ID_KEY =
            BundleKeys.arg(AbstractLocationDetailsFragment.class, "locationId");

    /**
     * One loader ID shared by every instance of this class, taken from IdGenerator once, when the
     * class loads.
     */
    private static final int LOCATION_LOADER_ID = IdGenerator.nextId();

    /**
     * Put the id of the location to show into the arguments of this fragment.
     *
     * @param args the arguments.
     * @param locationId the id of the location.
     */
    public final void setLocationIdArguments(@NonNull final Bundle args, final long locationId) {
        // The id goes into args before setArguments, and args replaces any arguments the fragment
        // had before.
        args.putLong(LOCATION_ID_KEY, locationId);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_location_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(LOCATION_LOADER_ID, null,
                new LoaderManager.LoaderCallbacks<Location>() {
                    @NonNull
                    @Override
                    public Loader<Location> onCreateLoader(final int id,
                            @Nullable final Bundle args) {
                        // Bundle.getLong returns 0 when the key is absent, so a fragment set up
                        // without setLocationIdArguments asks for location 0.
                        return new LocationLoader(requireContext(),
                                getArguments().getLong(LOCATION_ID_KEY));
                    }

                    @Override
                    public void onLoadFinished(@NonNull final Loader<Location> loader,
                            @Nullable final Location data) {
                        // A null result shows nothing, and a result that arrives after the view is
                        // destroyed is dropped; the views keep whatever they showed before.
                        if (null != data && null != getView()) {
                            showLocation(getView(), data);
                        }
                    }

                    @Override
                    public void onLoaderReset(@NonNull final Loader<Location> loader) {
                    }
                });
    }

    /**
     * The second address line joins locality, region and postal code through one format string, so
     * levelup_locations_details_address2_format sets their order and separators.
     */
    private static void showLocation(@NonNull final View view, @NonNull final Location location) {
        ((TextView) view.findViewById(R.id.levelup_location_name)).setText(location.getName());
        ((TextView) view.findViewById(R.id.levelup_location_address1))
                .setText(location.getStreetAddress());
        ((TextView) view.findViewById(R.id.levelup_location_address2))
                .setText(view.getResources().getString(R.string.levelup_locations_details_address2_format,
                        location.getLocality(), location.getRegion(), location.getPostalCode()));
        ((TextView) view.findViewById(R.id.levelup_location_phone)).setText(location.getPhone());
        ((TextView) view.findViewById(R.id.levelup_location_hours)).setText(location.getHours());
    }
}
