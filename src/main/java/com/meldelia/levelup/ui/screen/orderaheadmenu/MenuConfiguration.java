/*
 * Describes the two shapes the order ahead menu can take: Grid, with its pages, conveyance picker,
 * location line and extra info, and PagedList, with pages of MenuResult and the index of the page
 * shown. Both are immutable values with equals, hashCode and toString over their fields, so a new
 * configuration can be compared with the previous one. getTitle gives the screen title, a fixed
 * string resource for Grid and the name of the current page for PagedList. Grid's mask constructor
 * fills the parts whose bits are set with defaults, and the no-argument constructor fills all of
 * them.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.List;

/**
 * Order ahead menu as it appears on the screen.
 */
public abstract class MenuConfiguration {
    /**
     * The default title for every state. Only PagedList overrides it, with the name of its current
     * page.
     */
    public FlexText getTitle() {
        FlexText.Companion companion = FlexText.Companion;
        // Built from a string resource with no format arguments.
        return FlexText.Companion.ofResource(R.string.levelup_title_order_ahead, new Object[0]);
    }

    /**
     * The menu shown as a grid of pages.
     */
    public static final class Grid
            extends MenuConfiguration {
        public static final Companion companion = new Companion((byte) 0);

        /**
         * The result has no pages, a hidden picker with pickup chosen, a hidden empty location
         * line and the text from ExtraInfoFactory, because mask 3 sets both flags in
         * ConveyancePickerData and in MenuMessage.
         */
        public Grid() {
            // Mask 15 = 1 | 2 | 4 | 8 takes the default for all four arguments, so the nulls
            // passed here are never used.
            this(null, null, null, null, 15);
        }

        public final boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof Grid)) {
                    return false;
                }

                Grid grid = (Grid) other;
                // All four fields decide equality, matching the ones hashCode combines.
                return Intrinsics.areEqual(this.gridPages, grid.gridPages) && Intrinsics.areEqual(this.conveyancePickerData, grid.conveyancePickerData)
                        && Intrinsics.areEqual(this.locationPickerData, grid.locationPickerData) && Intrinsics.areEqual(this.extraInfo, grid.extraInfo);
            } else {
                return true;
            }
        }

        public final int hashCode() {
            // Example: field hashes 1, 2, 3 and 4 combine to ((1 * 31 + 2) * 31 + 3) * 31 + 4 =
            // 31810.
            int result = this.gridPages != null ? this.gridPages.hashCode() : 0;
            result *= 31;
            result += (this.conveyancePickerData != null ? this.conveyancePickerData.hashCode() : 0);
            result *= 31;
            result += (this.locationPickerData != null ? this.locationPickerData.hashCode() : 0);
            result *= 31;
            result += (this.extraInfo != null ? this.extraInfo.hashCode() : 0);
            return result;
        }

        public final String toString() {
            return "Grid(gridPages=" + this.gridPages + ", conveyancePickerData=" + this.conveyancePickerData + ", locationPickerData=" + this.locationPickerData + ", extraInfo=" + this.extraInfo + ")";
        }

        public final List<MenuPage> gridPages;
        public final MenuMessage locationPickerData;
        /**
         * extraInfo is private while the other fields are public; within this class it is read
         * only by equals, hashCode and toString.
         */
        private final FlexText extraInfo;

        public final ConveyancePickerData conveyancePickerData;

        public Grid(List<MenuPage> gridPages,
                    ConveyancePickerData conveyancePickerData,
                    MenuMessage locationPickerData,
                    FlexText extraInfo) {
            super((byte) 0);
            // Every part is required here; callers missing some pass them through the mask
            // constructor, which replaces them with defaults.
            Intrinsics.checkParameterIsNotNull(gridPages, "gridPages");
            Intrinsics.checkParameterIsNotNull(conveyancePickerData, "conveyancePickerData");
            Intrinsics.checkParameterIsNotNull(locationPickerData, "locationPickerData");
            Intrinsics.checkParameterIsNotNull(extraInfo, "extraInfo");
            this.gridPages = gridPages;
            this.conveyancePickerData = conveyancePickerData;
            this.locationPickerData = locationPickerData;
            this.extraInfo = extraInfo;
        }

        /**
         * Uses a default for every argument whose bit is set in {@code defaultsMask}.
         */
        public Grid(List gridPages,
                    ConveyancePickerData conveyancePickerData,
                    MenuMessage locationPickerData,
                    FlexText extraInfo,
                    int defaultsMask) {
            // Bit 1 is gridPages, 2 conveyancePickerData, 4 locationPickerData and 8 extraInfo.
            // Example: mask 5 takes the defaults for gridPages and locationPickerData and keeps
            // the other two arguments as given.
            this((defaultsMask & 1) != 0 ? (List) CollectionsKt.emptyList() : gridPages, (defaultsMask & 2) != 0 ? new ConveyancePickerData(
                    false, false, 3) : conveyancePickerData, (defaultsMask & 4) != 0 ? new MenuMessage(null, false, 3) : locationPickerData,
                    (defaultsMask & 8) != 0 ? ExtraInfoFactory.create() : extraInfo
            );
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte other) {
                this();

            }
        }
    }

    /**
     * The menu shown as a list of pages, of which the page at {@code pageIndex} is shown.
     *
     * @param pages the pages of the menu.
     */
    public static final class PagedList
            extends MenuConfiguration {
        /**
         * Pages in the order given; pageIndex picks the one whose name becomes the title.
         */
        public final List<MenuResult> pages;

        @Override
        public final FlexText getTitle() {
            FlexText.Companion companion = FlexText.Companion;
            // This needs 0 <= pageIndex < pages.size(), otherwise List.get throws
            // IndexOutOfBoundsException.
            return FlexText.Companion.ofText(pages.get(pageIndex).name);
        }

        public final boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof PagedList)) {
                    return false;
                }

                PagedList list = (PagedList) other;
                // The same pages with a different pageIndex are different configurations, so
                // moving to another page changes equality.
                return Intrinsics.areEqual(this.pages, list.pages) && this.pageIndex == list.pageIndex;
            } else {
                return true;
            }
        }

        public final int hashCode() {
            // Example: pages hashing to 5 with pageIndex 2 give 5 * 31 + 2 = 157.
            return (this.pages != null ? this.pages.hashCode() : 0) * 31 + this.pageIndex;
        }

        public final String toString() {
            // Prints under the name List, not PagedList.
            return "List(pages=" + this.pages + ", pageIndex=" + this.pageIndex + ")";
        }

        public final int pageIndex;

        /** No page yet: the first page added is shown at index 0. */
        public PagedList() {
            // This default has no pages and pageIndex -1, so getTitle on this instance throws.
            this((List) CollectionsKt.emptyList(), -1);
        }

        private PagedList(List<MenuResult> pages, int pageIndex) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(pages, "pages");
            this.pages = pages;
            this.pageIndex = pageIndex;
        }

        /**
         * pageIndex is not checked against pages here. Its range only matters once getTitle is
         * called.
         */
        public static PagedList of(List<MenuResult> pages, int pageIndex) {
            Intrinsics.checkParameterIsNotNull(pages, "pages");
            // pages must be non-null, and the list is stored as given, not copied.
            return new PagedList(pages, pageIndex);
        }
    }

    private MenuConfiguration() {
    }

    /**
     * Subclasses pass (byte) 0, and the value is ignored.
     */
    public MenuConfiguration(byte other) {
        this();

    }
}
