/*
 * Holds the settings of a menu screen as an immutable value: four boolean switches, an extra-info
 * FlexText, a starting Location and a starting fulfillment type. Callers build it through the
 * public constructor, which fills the extra info from ExtraInfoFactory and delegates to the
 * private one. Equality, hashing and toString cover all seven fields, so two configs built from
 * the same arguments are equal only if their extra-info values also compare equal.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

/**
 * Configuration of the order ahead menu screen.
 */
public final class MenuConfig {


    /**
     * Assigned null by the private constructor, the only one that sets it, so every instance built
     * here holds null; equals, hashCode and toString still include it.
     */
    public final OrderConveyance.FulfillmentType initialConveyance;

    /**
     * Whether the fulfillment selector is used.
     */
    public final boolean useFulfillmentSelector;

    /**
     * Whether the grid layout is used.
     */
    public final boolean useGridLayout;

    /**
     * Whether the landing page is used.
     */
    public final boolean useLandingPage;

    /**
     * Whether the map screen is used.
     */
    final boolean useMapScreen;
    /**
     * Checked non-null in the private constructor; the public constructor supplies it from
     * ExtraInfoFactory.create().
     */
    final FlexText extraInfo;

    /**
     * Not null-checked, so it may be null; equals and hashCode both handle a null value.
     */
    public final Location initialLocation;

    private MenuConfig(boolean useFulfillmentSelector, boolean useGridLayout, boolean useLandingPage, boolean useMapScreen,
                       FlexText extraInfo, Location initialLocation) {
        super();
        Intrinsics.checkParameterIsNotNull(extraInfo, "extraInfo");
        this.useFulfillmentSelector = useFulfillmentSelector;
        this.useGridLayout = useGridLayout;
        this.useLandingPage = useLandingPage;
        this.useMapScreen = useMapScreen;
        this.extraInfo = extraInfo;
        this.initialLocation = initialLocation;
        this.initialConveyance = null;
    }

    /**
     * The only public way to build a config, so callers cannot choose the extra info or the
     * initial conveyance.
     */
    public MenuConfig(boolean useFulfillmentSelector, boolean useGridLayout, boolean useLandingPage, boolean useMapScreen,
                      Location initialLocation) {
        this(useFulfillmentSelector, useGridLayout, useLandingPage, useMapScreen, ExtraInfoFactory.create(), initialLocation);
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true; otherwise the four flags are compared first, then the
        // three object fields with the null-safe Intrinsics.areEqual, and any mismatch returns
        // false.
        if (this != other) {
            if (other instanceof MenuConfig) {
                MenuConfig config = (MenuConfig) other;
                if (this.useFulfillmentSelector == config.useFulfillmentSelector) {
                    if (this.useGridLayout == config.useGridLayout) {
                        if (this.useLandingPage == config.useLandingPage) {
                            if (this.useMapScreen == config.useMapScreen && Intrinsics.areEqual(this.extraInfo, config.extraInfo)
                                    && Intrinsics.areEqual(this.initialLocation, config.initialLocation)
                                    && Intrinsics.areEqual(this.initialConveyance, config.initialConveyance)) {
                                return true;
                            }

                            return false;
                        }

                        return false;
                    }

                    return false;
                }

                return false;
            }

            return false;
        } else {
            return true;


        }
    }

    @Override
    public int hashCode() {
        // Booleans count as 1 or 0, and each step multiplies by 31 before adding the next field;
        // with all four flags true and the three object hashes 0, the value runs 1, 32, 993,
        // 30784, 954304, 29583424, 917086144.
        int result = useFulfillmentSelector ? 1 : 0;
        result *= 31;
        result += useGridLayout ? 1 : 0;
        result *= 31;
        result += useLandingPage ? 1 : 0;
        result *= 31;
        result += useMapScreen ? 1 : 0;
        result *= 31;
        result += (extraInfo != null ? extraInfo.hashCode() : 0);
        result *= 31;
        result += (initialLocation != null ? initialLocation.hashCode() : 0);
        result *= 31;
        result += (initialConveyance != null ? initialConveyance.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration-like order, so initialConveyance always shows as
        // null.
        return "MenuConfig(useFulfillmentSelector=" + this.useFulfillmentSelector + ", useGridLayout=" + this.useGridLayout +
                ", useLandingPage=" + this.useLandingPage + ", useMapScreen=" + this.useMapScreen + ", extraInfo=" +
                this.extraInfo + ", initialLocation=" + this.initialLocation + ", initialConveyance=" + this.initialConveyance + ")";
    }
}
