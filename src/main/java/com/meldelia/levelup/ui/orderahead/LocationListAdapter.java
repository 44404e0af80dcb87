package com.meldelia.levelup.ui.orderahead;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.adapter.LocationViewHolder;
import com.meldelia.levelup.ui.presenter.order.DistanceCalculator;

import java.util.List;

/**
 * Adapter which shows a list of locations, optionally followed by a loading footer.
 */
@Deprecated
public final class LocationListAdapter extends RecyclerView.Adapter {

    /**
     * Location rows use type 0 and the footer uses type 1. Because both are final and set to
     * constants, they can serve as the case labels in onCreateViewHolder.
     */
    protected final int locationViewType = 0;

    protected final int footerViewType = 1;

    protected final LatLng center;

    protected final DistanceCalculator callbacks;

    protected final ClickHandler<Location> favoriteLocations;

    protected final ClickHandler<Location> nearbyLocations;

    protected final ClickHandler<Location> otherLocations;

    protected final List<Location> locations;

    protected final User user;

    protected boolean showFooter = true;

    /**
     * Constructor for LocationListAdapter.
     *
     * @param locations
     *            list of locations to display.
     * @param center
     *            center point.
     * @param callbacks
     *            distance calculation callbacks.
     * @param favoriteLocations
     *            handler for favorite location clicks
     * @param nearbyLocations
     *            handler for nearby location clicks
     * @param otherLocations
     *            handler for other location clicks
     * @param user
     *            user object
     */
    public LocationListAdapter(final List<Location> locations,
            final LatLng center,
            final DistanceCalculator callbacks,
            final ClickHandler<Location> favoriteLocations,
            final ClickHandler<Location> nearbyLocations,
            final ClickHandler<Location> otherLocations,
            final User user) {
        this.locations = locations;
        this.center = center;
        this.callbacks = callbacks;

        this.favoriteLocations = favoriteLocations;
        this.nearbyLocations = nearbyLocations;
        this.otherLocations = otherLocations;
        this.user = user;
    }

    @Override
    public int getItemViewType(final int position) {
        // Any position at or past the number of locations is treated as the footer row.
        if (locations.size() > position) {
            return locationViewType;
        } else {
            return footerViewType;
        }
    }

    @Override
    public int getItemCount() {
        // With the footer shown there is one extra row after the locations. For example, 5
        // locations give a count of 6.
        return showFooter ? locations.size() + 1 : locations.size();
    }

    /**
     * Sets whether or not the footer is visible.
     *
     * @param visible
     *            true if the footer should be visible, false otherwise
     */
    public final void setFooterVisible(final boolean visible) {
        showFooter = visible;

        // The count follows the footer, so the list is refreshed whether it shows or hides.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // This cast assumes every holder made in onCreateViewHolder extends
        // LocationListViewHolder.
        final LocationListViewHolder holder = (LocationListViewHolder) viewHolder;
        final Resources resources = holder.itemView.getResources();
        final Location location;
        if (locations.size() > position) {
            location = locations.get(position);
        } else {
            location = null;
        }

        // Headers are bound only when favourites are enabled and the user has custom attributes.
        // Otherwise bindHeader is not called at all.
        if (resources.getBoolean(R.bool.levelup_enable_favorite_locations)
                && user.getCustomAttributes() != null) {
            // The user's favorites are stored as a comma-separated custom attribute.
            final String favorites = (String) user.getCustomAttributes()
                    .get(resources.getString(R.string.levelup_user_custom_atrribute_favorites));
            // A missing or empty attribute leaves zero IDs, so every row gets a null header.
            String[] favoriteIds = new String[0];
            if (!TextUtils.isEmpty(favorites)) {
                favoriteIds = favorites.split(",");
            }
            if (favoriteIds.length > 0) {
                // The first favoriteIds.length rows are taken to be favourites. With "a,b,c" there
                // are 3 IDs: position 0 gets the favourites header and position 3 gets the nearby
                // header. Trailing commas are dropped by split, so "a,b," counts 2.
                if (position == 0) {
                    holder.bindHeader(resources.getString(R.string.levelup_locations_map_favorites_header), true);
                } else if (position == favoriteIds.length) {
                    holder.bindHeader(resources.getString(R.string.levelup_locations_map_nearby_header), false);
                } else {
                    holder.bindHeader(null, false);
                }
            } else {
                holder.bindHeader(null, false);
            }
        }

        // Location rows return here, so only the footer row reaches the visibility check.
        if (location != null) {
            holder.bindData(location);
            return;
        }
        // The footer row is hidden when the footer is off. It is not set back to VISIBLE here.
        if (!showFooter) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case locationViewType:
            {
                return new LocationViewHolder(parent, center, callbacks,
                        favoriteLocations, nearbyLocations,
                        otherLocations);
            }
            case footerViewType:
            {
                return new LoadingFooterViewHolder(parent);
            }
            default:
            {
                throw new IllegalArgumentException("Unknown view type: " + viewType);
            }
        }
    }

    /**
     * ViewHolder superclass.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public abstract static class LocationListViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * Bind a location into view elements.
         *
         * @param location
         *            location to bind.
         */
        protected void bindData(final Location location) {
            // default no-op
        }

        /**
         * Bind string header into view element.
         *
         * @param header
         *            String listview title
         * @param addBottomPadding
         *            boolean to determine if bottom padding should be added
         */
        protected void bindHeader(final String header, final boolean addBottomPadding) {
            // default no-op
        }

        /**
         * Inflates a layout with the given ID.
         *
         * @param parent
         *            view group to inflate into.
         * @param res
         *            layout resource ID.
         */
        public LocationListViewHolder(final ViewGroup parent, final int res) {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        }
    }

    /**
     * ViewHolder for the loading footer.
     */
    final class LoadingFooterViewHolder extends LocationListViewHolder {
        /**
         * Inner, non-static class, so each footer holder keeps a reference to its adapter.
         */
        private LoadingFooterViewHolder(final ViewGroup parent) {
            super(parent, R.layout.levelup_places_list_loading_footer);
        }
    }

}
