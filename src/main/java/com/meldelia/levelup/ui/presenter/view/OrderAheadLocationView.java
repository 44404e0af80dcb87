package com.meldelia.levelup.ui.presenter.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Location;

import java.util.List;

/**
 * The screen that lists and maps the locations to order from, as
 * {@code OrderAheadLocationPresenter} drives it.
 */
public interface OrderAheadLocationView {

    /** Called once the user is loaded. */
    void showUserLoaded();

    /** Show that a page of locations is loading. */
    void showPageLoading();

    /** Show that there are no more locations. */
    void showEndOfList();

    /** Show that the locations could not be loaded. */
    void showError();

    /** Show that the search failed. */
    void showSearchError();

    /** Hide the keyboard. */
    void hideKeyboard();

    /**
     * @param location the location.
     * @param distance its distance in meters from the device, or -1 when unknown.
     */
    void showLocationDistance(@NonNull Location location, float distance);

    /**
     * @param location the selected location.
     */
    void showSelectedLocation(@NonNull Location location);

    /**
     * @param location the location whose details to show.
     */
    void showLocationDetails(@NonNull Location location);

    /**
     * @param location the location to order ahead from.
     */
    void startOrderAhead(@NonNull Location location);

    /**
     * @param location the location to order from at home.
     */
    void startHomeOrder(@NonNull Location location);

    /**
     * @param location the location whose actions to show.
     */
    void showLocationActions(@NonNull Location location);

    /**
     * @param locations the locations.
     * @param lastKnownLocation the device's last known location, or {@code null}.
     * @param flag passed on from the presenter's caller.
     */
    void showLocations(@NonNull List<Location> locations,
            @Nullable android.location.Location lastKnownLocation, boolean flag);

    /**
     * @param locations the locations.
     */
    void updateLocations(@NonNull List<Location> locations);

    /**
     * @param latitude the latitude the distance was measured from.
     * @param longitude the longitude the distance was measured from.
     * @param distance the distance.
     */
    void showDistanceFrom(double latitude, double longitude, float distance);
}
