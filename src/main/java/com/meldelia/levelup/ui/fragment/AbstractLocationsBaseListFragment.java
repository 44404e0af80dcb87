/*
 * Keeps the merchant locations to list in items and shows them through an ArrayAdapter over the
 * standard two-line row. Loader callbacks and subclasses push into it new lists, the loading
 * state, whether any locations exist, and the paging flag. setLocations hides the progress
 * indicator and passes the list to showFilteredLocations, which subclasses may override to narrow
 * it. The adapter exists only between onViewCreated and onDestroyView. A list set outside that
 * window still lands in items and shows when the next view is built.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.location.LocationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments that list merchant locations in the {@link ListView} with the id
 * {@code android.R.id.list} of their layout. The locations come from
 * {@link AbstractLocationsLoaderCallbacks}.
 */
public abstract class AbstractLocationsBaseListFragment extends AbstractContentFragment {

    /**
     * The items shown in the list.
     */
    @NonNull
    protected final ArrayList<LocationListItem> items = new ArrayList<>();

    /**
     * The adapter of the list, or null before the view is created.
     */
    @Nullable
    private ArrayAdapter<LocationListItem> adapter;

    /**
     * Whether fewer locations were loaded than were asked for, so the next page is wanted.
     */
    protected boolean preloadNextPage;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_locations_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built over items itself rather than over a copy, so each change to items
        // must be followed by notifyDataSetChanged while the adapter exists.
        adapter = new LocationItemAdapter(view.getContext(), items);
        final ListView listView = view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // The empty view is optional in the layout; when it is present, the list swaps itself for
        // it while items is empty.
        final View empty = view.findViewById(android.R.id.empty);
        if (null != empty) {
            listView.setEmptyView(empty);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call, so a later showFilteredLocations only updates items
        // and skips the adapter of a gone view.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Show loaded locations.
     *
     * @param locations the locations.
     */
    public void setLocations(@NonNull final List<LocationListItem> locations) {
        // Loading is marked as finished before the list changes, so the progress indicator does
        // not stay up once results arrive.
        onLoadingChanged(false);
        showFilteredLocations(locations);
    }

    /**
     * Show the locations that this list shows of {@code locations}; all of them by default.
     *
     * @param locations the locations.
     */
    public void showFilteredLocations(final List<LocationListItem> locations) {
        // Cleared and refilled rather than replaced, because the adapter reads this same final
        // list; the argument must therefore be a different list, or clearing items would empty it
        // too.
        items.clear();
        items.addAll(locations);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        setContentShown(true);
    }

    /**
     * @param preloadNextPage whether fewer locations were loaded than were asked for.
     */
    public void setPreloadNextPage(final boolean preloadNextPage) {
        this.preloadNextPage = preloadNextPage;
    }

    /**
     * @param hasLocations whether any location was loaded; the empty text shows when none was.
     */
    public void setHasLocations(final boolean hasLocations) {
        final View view = getView();
        final TextView empty = null == view ? null : view.findViewById(android.R.id.empty);
        if (null != empty) {
            // When locations exist, the empty view is left in place with no text instead of being
            // hidden.
            empty.setText(hasLocations ? null : getText(R.string.levelup_locations_list_none_nearby));
        }
    }

    /**
     * @return the most locations to load at once.
     */
    public int getSearchRadius() {
        return getResources()
                .getInteger(R.integer.levelup_map_locations_nearby_location_search_radius);
    }

    /**
     * Called when the locations start or stop loading; shows the progress indicator, if the
     * layout has one.
     *
     * @param isLoading whether the locations are loading.
     */
    public void onLoadingChanged(final boolean isLoading) {
        final View view = getView();
        // The lookup goes through getView, so calls made before the view exists or after it is
        // destroyed change nothing.
        final View progress =
                null == view ? null : view.findViewById(R.id.levelup_locations_list_progress);
        if (null != progress) {
            progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a location's name, or its street address when it has no name, and its address.
     */
    private static final class LocationItemAdapter extends ArrayAdapter<LocationListItem> {

        LocationItemAdapter(@NonNull final android.content.Context context,
                @NonNull final List<LocationListItem> items) {
            // super.getView fills text1 with the item's toString, which is then overwritten below;
            // text2 is filled only in this class.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable final View convertView,
                @NonNull final ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            final Location location = getItem(position).location;
            final String name = location.getName();
            // A null or empty name moves the street address up to the first line and puts the
            // locality on the second line instead.
            final boolean hasName = null != name && !name.isEmpty();
            ((TextView) view.findViewById(android.R.id.text1))
                    .setText(hasName ? name : location.getStreetAddress());
            ((TextView) view.findViewById(android.R.id.text2))
                    .setText(hasName ? location.getStreetAddress() : location.getLocality());
            return view;
        }
    }
}
