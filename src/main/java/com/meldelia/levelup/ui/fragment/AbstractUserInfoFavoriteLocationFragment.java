package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.dialog.AbstractFavoriteLocationPickerDialogFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.layout.LocationFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.LocationsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to collect user information, including Favorite Location.
 */
public abstract class AbstractUserInfoFavoriteLocationFragment extends AbstractUserInfoFragment {

    /**
     * The loader ID for the {@link Location} list.
     */
    private static final int LOCATIONS_LOADER_ID =
            IdGenerator.generate();
    /**
     * The {@link Bundle} state key for {@link #locations}.
     */
    private static final String LOCATIONS_STATE_KEY = BundleKeys.keyFor(
            AbstractUserInfoFavoriteLocationFragment.class, "mLocations"); //$NON-NLS-1$
    /**
     * The {@link Bundle} state key for {@link #favoriteLocation}.
     */
    private static final String FAVORITE_LOCATION_STATE_KEY = BundleKeys.keyFor(
            AbstractUserInfoFavoriteLocationFragment.class, "mFavoriteLocation"); //$NON-NLS-1$
    /**
     * The user's favorite location.
     */
    private Location favoriteLocation;
    /**
     * Locations displayed.
     */
    private ArrayList<Location> locations;

    /**
     * Callbacks for our loader.
     */
    final class FavoriteLocationLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<List<Location>> {

        /**
         * Initializes a new instance.
         */
        private FavoriteLocationLoaderCallbacks() {
            super();
        }

        /**
         * Handles the favorite location list being loaded.
         *
         * @param loader the loader whose data changed
         * @param result the new data
         */
        @Override
        public final void onLoadFinished(final Loader<List<Location>> loader,
                final List<Location> result) {
            final List<Location> data = result;
            // Once the activity is finishing the result is dropped and setContentShown(true) is
            // never reached, so the content stays hidden.
            if (AbstractUserInfoFavoriteLocationFragment.this.requireActivity()
                    .isFinishing()) {
                return;
            }

            // A null result keeps any locations restored in onCreate, but the content is still
            // shown below.
            if (data != null) {
                // Copied into an ArrayList because onSaveInstanceState stores it with
                // putParcelableArrayList, which takes an ArrayList.
                AbstractUserInfoFavoriteLocationFragment.this.locations =
                        new ArrayList<Location>(data);

                // The favorite needs both the user and the locations. Whichever of the two arrives
                // last triggers this restore.
                AbstractUserInfoFavoriteLocationFragment.this
                        .restoreFavoriteLocation();
            }

            AbstractUserInfoFavoriteLocationFragment.this.setContentShown(true);
        }

        /**
         * Creates a {@link LocationsLoader}.
         *
         * @param id always the same
         * @param args always null
         * @return a loader
         */
        @Override
        public final Loader<List<Location>> onCreateLoader(final int id,
                final Bundle args) {
            // id and args are ignored, so every call builds a fresh LocationsLoader for this
            // fragment's context.
            return new LocationsLoader(AbstractUserInfoFavoriteLocationFragment.this.requireContext());
        }

        /**
         * Does nothing when the loader is reset.
         *
         * @param loader the loader being reset
         */
        @Override
        public final void onLoaderReset(final Loader<List<Location>> loader) {
        }

    }

    /**
     * Listener for clicks on our details.
     */
    final class FavoriteLocationClickListener implements View.OnClickListener {
        /**
         * Initializes a new instance.
         */
        private FavoriteLocationClickListener() {
            super();
        }

        /**
         * Respond to clicks.
         *
         * @param view the view that was clicked
         */
        @Override
        public final void onClick(final View view) {
            if (!isResumed()) {
                return; // Avoid fragment errors
            }

            if (view.getId() == R.id.levelup_user_favorite_location) {

                final String tag =
                        AbstractUserInfoFavoriteLocationFragment.FavoriteLocationDialogFragmentImpl.class
                        .getName();

                // The tag is the dialog's class name, so a dialog is created only when the lookup
                // by that tag returns null.
                if (null == getChildFragmentManager().findFragmentByTag(tag)) {
                    final AbstractUserInfoFavoriteLocationFragment.FavoriteLocationDialogFragmentImpl
                    f =
                    new AbstractUserInfoFavoriteLocationFragment
                    .FavoriteLocationDialogFragmentImpl();

                    // locations can still be null here if the loader has not delivered and nothing
                    // was restored from saved state.
                    f.initArguments(
                            new Bundle(),
                            AbstractUserInfoFavoriteLocationFragment.this
                                    .favoriteLocation,
                            AbstractUserInfoFavoriteLocationFragment.this
                                    .locations);
                    f.show(getChildFragmentManager(), tag);
                }
            }

        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before onViewCreated, which shows a non-null favorite at once without waiting
        // for the loader.
        if (savedInstanceState != null) {
            this.locations =
                    savedInstanceState
                            .getParcelableArrayList(AbstractUserInfoFavoriteLocationFragment.LOCATIONS_STATE_KEY);
            this.favoriteLocation = savedInstanceState
                    .getParcelable(AbstractUserInfoFavoriteLocationFragment.FAVORITE_LOCATION_STATE_KEY);
        }

    }

    /**
     * Shows the favorite location and starts loading the locations.
     *
     * @param view the {@link View} returned by {@link #onCreateView}
     * @param savedInstanceState If non-null, this fragment is being
     *        re-created from a previous saved state as given here
     */
    @Override
    public void onViewCreated(final View view,
            final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder.requireView(getView(), R.id.levelup_user_favorite_location).setOnClickListener(
                new FavoriteLocationClickListener());

        if (null != this.favoriteLocation) {
            showFavoriteLocation(this.favoriteLocation);
        }

        // The id is fixed and the args are null. FavoriteLocationLoaderCallbacks ignores both.
        getLoaderManager().initLoader(
                AbstractUserInfoFavoriteLocationFragment.LOCATIONS_LOADER_ID,
                null,
                new FavoriteLocationLoaderCallbacks());
    }

    /**
     * Receives the old activity's state.
     *
     * @param outState will contain our state data
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null locations are left out of the bundle. A null favorite is still put, and it reads
        // back as null in onCreate.
        if (this.locations != null) {
            outState.putParcelableArrayList(
                    AbstractUserInfoFavoriteLocationFragment.LOCATIONS_STATE_KEY,
                    this.locations);
        }

        outState.putParcelable(
                AbstractUserInfoFavoriteLocationFragment.FAVORITE_LOCATION_STATE_KEY,
                this.favoriteLocation);
    }

    @Override
    protected final UserRequestBuilder.Builder buildUpdateRequest() {
        final UserRequestBuilder.Builder b = super.buildUpdateRequest();

        // The "favorite_location" key must match the one read in restoreFavoriteLocation. The id
        // goes out as decimal text, e.g. 42 becomes "42".
        if (this.favoriteLocation != null) {

            b.putCustomAttribute("favorite_location", //$NON-NLS-1$
                    String.valueOf(this.favoriteLocation.getId()));
        }

        return b;
    }

    @Override
    protected final void showUser(final User user) {

        // Don't overwrite a user that is already shown.
        if (null != this.user) {
            // Once this.user is set, later calls return here, so a second load never overwrites
            // the form or resets the favorite.
            return;
        }

        super.showUser(user);

        // We need to show data once we have locations and once we have a
        // user. Handle restoration if the user finishes downloading after
        // locations.
        restoreFavoriteLocation();
    }

    /**
     * Restore the favorite location if possible.
     */
    private void restoreFavoriteLocation() {
        /*
         * We need to show data once we have locations and once we have a
         * user. Handle restoration if the user finishes downloading after
         * locations.
         */
        if (this.user != null && this.locations != null && this.favoriteLocation == null) {
            // Runs only while no favorite is chosen, so a picked or restored favorite is never
            // replaced by the stored attribute.
            final String s = this.user.getCustomAttributes().get(
                    "favorite_location"); //$NON-NLS-1$

            // A missing key gives null and is skipped like "". Non-numeric text such as "abc"
            // makes Long.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(s)) {
                // The loop does not break, so if ids repeat, the last match wins. With no match
                // the favorite stays null and a later call can try again.
                for (final Location l : this.locations) {
                    if (l.getId() == Long.valueOf(s)) {
                        this.favoriteLocation = l;
                        showFavoriteLocation(this.favoriteLocation);
                    }
                }
            }
        }
    }

    /**
     * Sets the favorite location and updates any dependent views.
     *
     * @param location can be null
     */
    private void showFavoriteLocation(final Location location) {
        final TextView t = (TextView) ViewFinder.requireView(getView(), R.id.levelup_user_favorite_location);

        // The field is assigned even for null. A null pick clears the stored favorite, but the
        // text already shown is kept.
        this.favoriteLocation = location;

        if (null != location) {
            t.setText(LocationFormatter.format(location, requireContext()));
        }
    }

    /**
     * Handles changes to the favorite location.
     */
    public static final class FavoriteLocationDialogFragmentImpl
            extends AbstractFavoriteLocationPickerDialogFragment {
        /**
         * Initializes a new instance.
         */
        public FavoriteLocationDialogFragmentImpl() {
            super();
        }

        /**
         * The cast holds only while this dialog is shown through the child fragment manager of an
         * AbstractUserInfoFavoriteLocationFragment.
         */
        @Override
        public final void onLocationPicked(final Location location) {
            ((AbstractUserInfoFavoriteLocationFragment) getParentFragment())
                    .showFavoriteLocation(location);
        }
    }
}
