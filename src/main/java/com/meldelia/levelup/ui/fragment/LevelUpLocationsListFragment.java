/*
 * Extends the nearby list for LocationsListActivity. A tapped row opens that location's full
 * details. A request for the next page shows the activity's loading state. addLocations merges a
 * fetched page into the shown items. Each new location gets its distance from the device location,
 * or 0 when that is unknown, and the merged list goes through showFilteredLocations so that any
 * override of it still applies.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.LocationFullDetailsActivity;
import com.meldelia.levelup.ui.activity.LocationsListActivity;
import com.meldelia.levelup.ui.location.LocationListItem;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of merchant locations of {@link LocationsListActivity}; pages that the activity loads
 * are added to it.
 */
public class LevelUpLocationsListFragment extends AbstractNearbyLocationsListFragment {

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tapped row opens its location's full details.
        ((ListView) view.findViewById(android.R.id.list)).setOnItemClickListener(
                (parent, row, position, id) -> {
                    // The row's item is read back from the adapter by position, and its location
                    // is put in the intent for the details screen.
                    final Intent intent = IntentFactory.createIntent(requireContext(),
                            R.string.levelup_activity_location_full_details);
                    LocationFullDetailsActivity.putLocationExtra(intent,
                            ((LocationListItem) parent.getItemAtPosition(position)).location);
                    startActivity(intent);
                });
    }

    @Override
    public void setPreloadNextPage(final boolean preloadNextPage) {
        super.setPreloadNextPage(preloadNextPage);

        // Only a LocationsListActivity host shows loading; in any other activity the flag is only
        // stored.
        if (preloadNextPage && getActivity() instanceof LocationsListActivity) {
            ((LocationsListActivity) getActivity()).showLoading();
        }
    }

    /**
     * Add a loaded page of locations to the ones shown; the ones shown already are skipped.
     *
     * @param page the page, or null if none was loaded.
     */
    public void addLocations(@Nullable final LocationList page) {
        if (null == page) {
            return;
        }

        final Location device = getLocation();
        // The merged list starts as a copy of items, because showFilteredLocations clears items
        // before refilling it.
        final List<LocationListItem> all = new ArrayList<>(items);
        // One array is reused for every distance result; distanceBetween writes the distance in
        // meters into its first slot.
        final float[] meters = new float[1];

        for (final com.meldelia.levelup.core.model.Location location : page) {
            boolean shown = false;
            // Each page location is compared by id with every shown item, so a page of n locations
            // against m shown items costs n times m checks.
            for (final LocationListItem item : items) {
                shown |= item.location.getId() == location.getId();
            }
            if (shown) {
                continue;
            }

            // Without a device location, every new item gets distance 0; with one, two points 0.01
            // degrees of latitude apart come out at about 1112 meters.
            float distance = 0f;
            if (null != device) {
                Location.distanceBetween(device.getLatitude(), device.getLongitude(),
                        location.getLatitude(), location.getLongitude(), meters);
                distance = meters[0];
            }
            all.add(new LocationListItem(location, distance));
        }

        // Items already shown keep their earlier distances; only the new ones use the current
        // device location.
        showFilteredLocations(all);
    }
}
