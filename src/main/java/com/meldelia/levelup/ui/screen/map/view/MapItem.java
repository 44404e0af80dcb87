package com.meldelia.levelup.ui.screen.map.view;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.Item;

/**
 * Model object for a list of locations in the map view.
 *
 * @see MapItem.LocationItem
 * @see MapItem.LoadingItem
 * @see MapItem.Header
 */
public abstract class MapItem implements Item {

    /**
     * This holds no state and has a private constructor, so this field is the only instance.
     */
    public static final MapItemCompanion Companion = new MapItemCompanion();


    /**
     * Each subclass passes a fixed value: 1 for LocationItem, 2 for Header, 4 for LoadingItem.
     * MapAdapter switches on these same numbers, so the two must change together.
     */
    private final int viewType;

    /**
     * A private constructor means only the classes nested here can extend MapItem.
     */
    private MapItem(int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * View type is statically set for each item type.
     */
    @Override
    public final int getViewType() {
        return viewType;
    }

    /**
     * If any two items have the same view type they are the same.
     */
    @Override
    public final boolean isSameItem(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Only the view type is compared. Any two location items count as the same item even when
        // they hold different locations, so such a change shows up through hasSameContents.
        return item.getViewType() == viewType;
    }

    /**
     * We use {@code equals} to compare object equality.
     */
    @Override
    public final boolean hasSameContents(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // This relies on each subclass's equals. LoadingItem does not override it, so only the
        // shared INSTANCE matches itself.
        return Intrinsics.areEqual(this, item);
    }


    /**
     * Represents an individual location in the map view.
     */
    public static final class LocationItem extends MapItem {

        /**
         * The location.
         */
        public final Location location;
        /**
         * Whether or not the location is a favorite.
         */
        public final boolean isFavorite;
        /**
         * Whether or not the location is allowed to be put into favorites.
         */
        public final boolean canFavorite;
        /**
         * How far away the location is from the user.
         */
        public final String distanceFromUser;

        /**
         * Constructor for {@link LocationItem}
         * @param location The location.
         * @param isFavorite Whether or not the location is a favorite.
         * @param canFavorite Whether or not the location is allowed to be put into favorites.
         * @param distanceFromUser How far away the location is from the user.
         */
        public LocationItem(final Location location,
                            final boolean isFavorite,
                            final boolean canFavorite,
                            final String distanceFromUser) {
            // View type 1 is what MapAdapter maps to LocationViewHolder.
            super(1);
            Intrinsics.checkParameterIsNotNull(location, "location");

            this.location = location;
            this.isFavorite = isFavorite;
            this.canFavorite = canFavorite;
            // A null distance is allowed. LocationViewHolder then skips showing the distance and
            // attaching the directions listener.
            this.distanceFromUser = distanceFromUser;
        }

        /**
         * Copies the item; each bit set in {@code mask} keeps the given item's value for that field.
         */
        public static
        LocationItem copy$default(LocationItem locationItem, Location location,
                boolean isFavorite, boolean canFavorite, String distanceFromUser, int mask) {
            // Bits 1, 2, 4 and 8 stand for location, isFavorite, canFavorite and distanceFromUser.
            // With mask 6, isFavorite and canFavorite come from locationItem, while the passed
            // location and distance are used.
            if ((mask & 1) != 0) {
                location = locationItem.location;
            }
            if ((mask & 2) != 0) {
                isFavorite = locationItem.isFavorite;
            }
            if ((mask & 4) != 0) {
                canFavorite = locationItem.canFavorite;
            }
            if ((mask & 8) != 0) {
                distanceFromUser = locationItem.distanceFromUser;
            }
            // Even after the mask is applied, a null location is still rejected.
            Intrinsics.checkParameterIsNotNull(location, "location");
            return new LocationItem(location, isFavorite, canFavorite, distanceFromUser);
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof LocationItem) {
                    LocationItem other = (LocationItem) o;
                    if (Intrinsics.areEqual(location, other.location)) {
                        boolean z = isFavorite;
                        boolean z2 = other.isFavorite;
                        if (z == z2) {
                            boolean z3 = canFavorite;
                            boolean z4 = other.canFavorite;
                            if (z3 == z4) {
                                // Null-safe comparison: two items both lacking a distance compare
                                // equal.
                                if (Intrinsics.areEqual((Object) distanceFromUser, (Object) other.distanceFromUser)) {
                                    return true;
                                }
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int i = 0;
            Location location2 = location;
            // The result is ((h(location) * 31 + fav) * 31 + canFav) * 31 + h(distance). Each flag
            // adds 1 when true and 0 when false, and a null distance adds 0. This keeps equal
            // items hashing equal.
            int result = (location2 != null ? location2.hashCode() : 0) * 31;
            boolean z = isFavorite;
            int i2 = 1;
            int i3 = z ? 1 : 0;
            result = (result + i3) * 31;
            boolean z2 = canFavorite;
            if (!z2) {
                i2 = z2 ? 1 : 0;
            }
            int result2 = (result + i2) * 31;
            String str = distanceFromUser;
            if (str != null) {
                i = str.hashCode();
            }
            return result2 + i;
        }

        @Override
        public final String toString() {
            return "LocationItem(location=" + location + ", isFavorite=" + isFavorite + ", canFavorite=" + canFavorite + ", distanceFromUser=" + distanceFromUser + ")";
        }
    }

    /**
     * Represents an item indicating that the map is currently loading.
     */
    public static final class LoadingItem extends MapItem {

        /**
         * The item has no fields, so this one shared instance stands for every loading row.
         */
        public static final LoadingItem INSTANCE = new LoadingItem();

        private LoadingItem() {
            // View type 4 is what MapAdapter maps to LoadingViewHolder.
            super(4);
        }
    }

    /**
     * Represents a header in the map view.
     */
    public static final class Header extends MapItem {

        public static final HeaderCompanion Companion = new HeaderCompanion();
        /**
         * This is a string resource id, not literal text.
         */
        public final int title;
        /**
         * A null value means the header has no icon, and HeaderViewHolder clears the icon view for
         * it.
         */
        public final Integer iconResId;

        /**
         * Constructor for {@link Header}.
         * @param title A string resource to display as the header's title.
         * @param iconResId The header's icon resource.
         */
        public Header(final int title, final Integer iconResId) {
            // View type 2 is what MapAdapter maps to HeaderViewHolder.
            super(2);
            this.title = title;
            this.iconResId = iconResId;
        }


        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Header) {
                    Header other = (Header) o;
                    if (this.title == other.title) {
                        if (Intrinsics.areEqual(this.iconResId, other.iconResId)) {
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // For example, a null icon gives title * 31 + 0.
            int i = this.title * 31;
            Integer num = this.iconResId;
            return i + (num != null ? num.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Header(title=" + this.title + ", iconResId=" + this.iconResId + ")";
        }

        /**
         * Singleton class for constructing {@link MapItem.Header}s with common icons and strings.
         */
        public static final class HeaderCompanion {

            private HeaderCompanion() {
            }

            public static Header favoritesHeader() {
                return new Header(
                        R.string.levelup_locations_map_favorites_header,
                        R.drawable.levelup_ic_favorite_filled);
            }

            public static Header nearbyHeader() {
                // The nearby header has no icon.
                return new Header(R.string.levelup_locations_map_nearby_header, null);
            }
        }
    }

    public static final class MapItemCompanion {
        private MapItemCompanion() {
        }
    }
}
