package com.meldelia.levelup.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.DistanceFormatter;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.view.OpenHoursView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the details for a {@link Location}.
 */
@Deprecated
public abstract class LocationsMapDetailsFragment extends AbstractContentFragment {

    public static final String LOCATION_ARG = BundleKeys.argumentKey(LocationsMapDetailsFragment.class, "location");
    public static final String USER_ARG = BundleKeys.argumentKey(LocationsMapDetailsFragment.class, "user");
    public static final String DISTANCE_ARG =
            BundleKeys.argumentKey(LocationsMapDetailsFragment.class, "distanceFromUser");

    protected Location location;
    protected User user;
    protected float distance;

    /**
     * Sets the arguments for this {@link LocationsMapDetailsFragment}.
     *
     * @param arguments the {@link Bundle} to store arguments on.
     * @param location the currently selected location.
     * @param user the user on the {@link LocationsMapDetailsFragment}.
     * @param distance the distance from the user to the location.
     */
    public final void putLocationArguments(Bundle arguments, Location location, User user, float distance) {
        // The Bundle is stored first and filled afterward. Because it is the same object, the
        // values still reach getArguments().
        super.setArguments(arguments);

        arguments.putParcelable(LOCATION_ARG, location);
        arguments.putParcelable(USER_ARG, user);
        arguments.putFloat(DISTANCE_ARG, distance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = (Bundle) getArguments();
        location = arguments.getParcelable(LOCATION_ARG);
        user = arguments.getParcelable(USER_ARG);
        // A missing distance becomes -1, and any negative value hides the distance text. For
        // example, an absent argument gives -1 and the text is hidden, while 0 is shown.
        distance = arguments.getFloat(DISTANCE_ARG, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(R2.layout.levelup_fragment_locations_map_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView nameText =
                (TextView) ViewFinder.findView(view, R2.id.levelup_locations_map_details_name);

        final TextView address1Text =
                (TextView) ViewFinder.findView(view, R2.id.levelup_locations_map_details_address1);

        final TextView address2Text =
                (TextView) ViewFinder.findView(view, R2.id.levelup_locations_map_details_address2);

        final TextView address3Text =
                (TextView) ViewFinder.findView(view, R2.id.levelup_locations_map_details_address3);

        final TextView distanceText =
                (TextView) ViewFinder.findView(view,
                        R2.id.levelup_locations_map_details_proximate_distance);

        // location comes from the arguments, so building the view without LOCATION_ARG fails here.
        final String name = location.getName();

        /*
         * Show the street address as the title when the name is missing.
         */
        if (TextUtils.isEmpty(name)) {
            nameText.setText(location.getStreetAddress());
            // The street address is already the title, so the first address line is hidden to
            // avoid showing it twice.
            address1Text.setVisibility(View.GONE);
        } else {
            nameText.setText(name);
            address1Text.setVisibility(View.VISIBLE);
            address1Text.setText(location.getStreetAddress());
        }

        final String extendedAddress = location.getExtendedAddress();

        if (TextUtils.isEmpty(extendedAddress)) {
            address2Text.setVisibility(View.GONE);
        } else {
            address2Text.setText(extendedAddress);
            address2Text.setVisibility(View.VISIBLE);
        }

        // The third address line is always shown, formatted from locality, region and postal code.
        address3Text.setText(getString(R2.string.levelup_locations_details_address2_format,
                location.getLocality(), location.getRegion(), location.getPostalCode()));

        final boolean isDistanceEnabled = distance >= 0;

        if (isDistanceEnabled) {
            distanceText.setText(DistanceFormatter.format(requireContext(), distance));
        } else {
            distanceText.setVisibility(View.GONE);
        }

        final Location callLocation = location;
        Button callButton = (Button) ViewFinder.findView(view, R2.id.levelup_locations_map_details_call);
        // Without a phone number the call button is hidden and gets no listener.
        if (StringUtils.isEmpty(callLocation.getPhone())) {
            callButton.setVisibility(View.GONE);
        } else {
            callButton.setOnClickListener(v -> onCallClick(callLocation, v));
        }

        Button directionsButton = (Button) ViewFinder.findView(view, R2.id.levelup_locations_map_details_directions);
        directionsButton.setOnClickListener(v -> onDirectionsClick(v));

        Button orderAheadButton = (Button) ViewFinder.findView(view, R2.id.levelup_locations_map_details_order_ahead);
        CheckBox favoriteCheckBox = (CheckBox) ViewFinder.findView(view, R2.id.levelup_locations_map_details_favorite);

        if (getResources().getBoolean(R2.bool.levelup_enable_favorite_locations)) {
            final Location favoriteLocation = location;
            CheckBox locationFavoriteCheckBox = (CheckBox) ViewFinder.findView(view, R2.id.levelup_locations_map_details_favorite);
            // Ids are compared as strings because favorites are stored as comma-separated text.
            // For example, id 42 matches "42".
            String id = String.valueOf(favoriteLocation.getId());
            List<String> favorites = getFavorites();
            locationFavoriteCheckBox.setChecked(favorites.contains(id));

            // The favorites list is read once, at view creation. The limit check uses this
            // snapshot, while updateFavorite reads the favorites again.
            locationFavoriteCheckBox.setOnCheckedChangeListener(
                    (compoundButton, isChecked) -> onFavoriteToggled(favorites,
                            favoriteLocation, compoundButton, isChecked));
        } else {
            favoriteCheckBox.setVisibility(View.GONE);
        }

        // The order-ahead button needs both the resource flag and a pickup menu URL; missing
        // either hides it.
        if (!getResources().getBoolean(R2.bool.levelup_is_order_ahead_enabled) ||
                location.getPickupMenuUrl() == null) {
            orderAheadButton.setVisibility(View.GONE);
        } else {
            orderAheadButton.setOnClickListener(v -> onOrderAheadClick(v));
        }

        OpenHoursView openHoursView = (OpenHoursView) ViewFinder.findView(view, R2.id.levelup_locations_map_details_open_hours);
        // With no hours the view keeps whatever the layout gives it.
        if (location.getHours() != null) {
            openHoursView.setHours(location.getHours());
        }
    }

    private void onOrderAheadClick(View view) {
        onOrderAhead(location);
    }

    private void onDirectionsClick(View view) {
        onDirections(location);
    }

    private void onCallClick(Location location, View view) {
        onCall(location);
    }

    /**
     * Handles the onCheckedChanged callback for the favorite checkbox based on whether the
     * user favorited or unfavorited the location by checking the current value of
     * {@code isChecked} param.  If there are already the maximum allowed number of favorites,
     * we show an alert dialog and decline to do anything to the favorites. Otherwise, we call
     * {@link #updateFavorite(long, boolean)} as appropriate.
     *
     * @param favorites The user's current favorites.
     * @param location The selected Location
     * @param buttonView The favorite checkbox
     * @param isChecked The current state of the checkbox
     */
    private void onFavoriteToggled(List<String> favorites,
            Location location, CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            final int maxFavorites =
                    getResources().getInteger(R2.integer.levelup_favorite_locations_max);
            // For example, with a maximum of 5 and 5 stored, a sixth is refused. setChecked(false)
            // changes the state, so the listener fires again with isChecked false and calls
            // updateFavorite(id, false).
            if (favorites.size() >= maxFavorites) {
                buttonView.setChecked(false);
                new AlertDialog.Builder(getContext())
                        .setMessage(R2.string.levelup_locations_map_favorites_limit_error)
                        .setPositiveButton(R2.string.levelup_generic_ok,
                                (dialog, which) -> cancelDialog(dialog, which))
                        .show();
            } else {
                updateFavorite(location.getId(), true);
            }
        } else {
            updateFavorite(location.getId(), false);
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Updates the list of favorites by adding or removing the {@code id} from the list of
     * favorites as determined by the state of {@code isFavorite}.
     *
     * @param id The id of the location being favorited or unfavorited by the user.
     * @param isFavorite The current status of the favorite checkbox for the location.
     */
    private void updateFavorite(long id, boolean isFavorite) {
        // The contains checks keep ids unique. onFavoritesChanged is called even when the list did
        // not change.
        List<String> favorites = getFavorites();

        // update this location to be a favorite
        if (isFavorite && !favorites.contains(String.valueOf(id))) {
            favorites.add(String.valueOf(id));
            // remove the location from favorites
        } else if (!isFavorite && favorites.contains(String.valueOf(id))) {
            favorites.remove(String.valueOf(id));
        }
        onFavoritesChanged(favorites);
    }

    /**
     * Gets a list of favorites from the user's current custom attributes
     *
     * @return the List of favorite location Ids
     */
    private List<String> getFavorites() {
        final String customAttributeKey =
                getString(R2.string.levelup_user_custom_atrribute_favorites);
        // A new ArrayList is returned, so callers can add and remove. A null user, missing
        // attribute or empty value gives an empty list; "12,40" gives ["12", "40"].
        List<String> favorites = new ArrayList<>();

        if (user != null &&
                user.getCustomAttributes() != null &&
                user.getCustomAttributes().get(customAttributeKey) != null &&
                !user.getCustomAttributes().get(customAttributeKey).isEmpty()) {
            favorites.addAll(Arrays.asList(
                    user.getCustomAttributes().get(customAttributeKey).split(",")));
        }
        return favorites;
    }

    /**
     * Subclasses should implement this to handle whenever the user calls this location.
     *
     * @param location The currently selected location.
     */
    protected abstract void onCall(Location location);

    /**
     * Subclasses should implement this to handle when the user wants to perform an order ahead at
     * this location.
     *
     * @param location The currently selected location.
     */
    protected abstract void onOrderAhead(Location location);

    /**
     * Subclasses should implement this to handle the display of the directions to the location.
     *
     * @param location The currently selected location.
     */
    protected abstract void onDirections(Location location);

    /**
     * Subclasses should implement this to handle when a user favorites or unfavorites a location.
     * The subclass should perform logic required to persist a change to the user's favorites list.
     *
     * @param favorites The List of the user's current favorite location Ids
     */
    protected abstract void onFavoritesChanged(List<String> favorites);
}
