/*
 * Bundles the fourteen views of the order-ahead menu grid screen into one immutable value object,
 * so they can be passed around and compared as a unit. The constructor rejects any null view, then
 * stores each reference once in a final field. equals, hashCode and toString all walk the same
 * fourteen fields in the same declaration order, which keeps equal instances hashing alike. Adding
 * or removing a field means updating all three methods and the constructor together.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.grid;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are final and package-private, so classes in this package read them directly without
 * getters, and none can be reassigned after construction.
 */
public final class GridViews {
    final Button deliveryButton;
    final TextView extraInfo;
    final TextView errorText;
    final View fulfillmentPicker;
    final View gridContainer;
    final View headerSpacer;
    final View locationPickerContainer;
    final TextView locationPickerButton;
    final Button pickUpButton;
    final View menuContent;
    final TabLayout menuTabbedPages;
    final ViewPager viewPager;
    final View footer;
    final Button reviewOrderButton;

    /**
     * Each argument goes through the Kotlin runtime null check before any field is set, so a
     * single null argument throws at once with that parameter's name in the message, and no partly
     * filled instance is created.
     */
    public GridViews(Button deliveryButton, TextView extraInfo, TextView errorText, View fulfillmentPicker, View gridContainer, View headerSpacer, View locationPickerContainer, TextView locationPickerButton, Button pickUpButton, View menuContent, TabLayout menuTabbedPages, ViewPager viewPager, View footer, Button reviewOrderButton) {
        Intrinsics.checkParameterIsNotNull(deliveryButton, "deliveryButton");
        Intrinsics.checkParameterIsNotNull(extraInfo, "extraInfo");
        Intrinsics.checkParameterIsNotNull(errorText, "errorText");
        Intrinsics.checkParameterIsNotNull(fulfillmentPicker, "fulfillmentPicker");
        Intrinsics.checkParameterIsNotNull(gridContainer, "gridContainer");
        Intrinsics.checkParameterIsNotNull(headerSpacer, "headerSpacer");
        Intrinsics.checkParameterIsNotNull(locationPickerContainer, "locationPickerContainer");
        Intrinsics.checkParameterIsNotNull(locationPickerButton, "locationPickerButton");
        Intrinsics.checkParameterIsNotNull(pickUpButton, "pickUpButton");
        Intrinsics.checkParameterIsNotNull(menuContent, "menuContent");
        Intrinsics.checkParameterIsNotNull(menuTabbedPages, "menuTabbedPages");
        Intrinsics.checkParameterIsNotNull(viewPager, "viewPager");
        Intrinsics.checkParameterIsNotNull(footer, "footer");
        Intrinsics.checkParameterIsNotNull(reviewOrderButton, "reviewOrderButton");
        this.deliveryButton = deliveryButton;
        this.extraInfo = extraInfo;
        this.errorText = errorText;
        this.fulfillmentPicker = fulfillmentPicker;
        this.gridContainer = gridContainer;
        this.headerSpacer = headerSpacer;
        this.locationPickerContainer = locationPickerContainer;
        this.locationPickerButton = locationPickerButton;
        this.pickUpButton = pickUpButton;
        this.menuContent = menuContent;
        this.menuTabbedPages = menuTabbedPages;
        this.viewPager = viewPager;
        this.footer = footer;
        this.reviewOrderButton = reviewOrderButton;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identical references short-circuit to true; otherwise the other object must be a
        // GridViews and every one of the fourteen pairs must match.
        if (this != obj) {
            if (obj instanceof GridViews) {
                GridViews gridViews = (GridViews) obj;
                // Intrinsics.areEqual is a null-tolerant equals: two nulls match, one null does
                // not, and otherwise the left view's equals decides; the chain stops at the first
                // pair that differs.
                if (Intrinsics.areEqual(this.deliveryButton, gridViews.deliveryButton) && Intrinsics.areEqual(this.extraInfo, gridViews.extraInfo) && Intrinsics.areEqual(this.errorText, gridViews.errorText) && Intrinsics.areEqual(this.fulfillmentPicker, gridViews.fulfillmentPicker) && Intrinsics.areEqual(this.gridContainer, gridViews.gridContainer) && Intrinsics.areEqual(this.headerSpacer, gridViews.headerSpacer) && Intrinsics.areEqual(this.locationPickerContainer, gridViews.locationPickerContainer) && Intrinsics.areEqual(this.locationPickerButton, gridViews.locationPickerButton) && Intrinsics.areEqual(this.pickUpButton, gridViews.pickUpButton) && Intrinsics.areEqual(this.menuContent, gridViews.menuContent) && Intrinsics.areEqual(this.menuTabbedPages, gridViews.menuTabbedPages) && Intrinsics.areEqual(this.viewPager, gridViews.viewPager) && Intrinsics.areEqual(this.footer, gridViews.footer) && Intrinsics.areEqual(this.reviewOrderButton, gridViews.reviewOrderButton)) {
                    return true;
                }
            }
            // Reached both for arguments that are not GridViews, including null, and for a
            // GridViews that differs in any field.
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Button deliveryButton = this.deliveryButton;
        // Holds the last field's contribution, which is added without the trailing multiply by 31.
        int lastHash = 0;
        // Standard 31-based polynomial hash: each step adds a field's hash, or 0 for null, to the
        // running total and multiplies by 31, so the first field ends up weighted by 31 to the
        // thirteenth power; int overflow simply wraps.
        int hashCode = (deliveryButton != null ? deliveryButton.hashCode() : 0) * 31;
        TextView extraInfo = this.extraInfo;
        int hashCode2 = (hashCode + (extraInfo != null ? extraInfo.hashCode() : 0)) * 31;
        TextView errorText = this.errorText;
        int hashCode3 = (hashCode2 + (errorText != null ? errorText.hashCode() : 0)) * 31;
        View fulfillmentPicker = this.fulfillmentPicker;
        int hashCode4 = (hashCode3 + (fulfillmentPicker != null ? fulfillmentPicker.hashCode() : 0)) * 31;
        View gridContainer = this.gridContainer;
        int hashCode5 = (hashCode4 + (gridContainer != null ? gridContainer.hashCode() : 0)) * 31;
        View headerSpacer = this.headerSpacer;
        int hashCode6 = (hashCode5 + (headerSpacer != null ? headerSpacer.hashCode() : 0)) * 31;
        View locationPickerContainer = this.locationPickerContainer;
        int hashCode7 = (hashCode6 + (locationPickerContainer != null ? locationPickerContainer.hashCode() : 0)) * 31;
        TextView locationPickerButton = this.locationPickerButton;
        int hashCode8 = (hashCode7 + (locationPickerButton != null ? locationPickerButton.hashCode() : 0)) * 31;
        Button pickUpButton = this.pickUpButton;
        int hashCode9 = (hashCode8 + (pickUpButton != null ? pickUpButton.hashCode() : 0)) * 31;
        View menuContent = this.menuContent;
        int hashCode10 = (hashCode9 + (menuContent != null ? menuContent.hashCode() : 0)) * 31;
        TabLayout menuTabbedPages = this.menuTabbedPages;
        int hashCode11 = (hashCode10 + (menuTabbedPages != null ? menuTabbedPages.hashCode() : 0)) * 31;
        ViewPager viewPager = this.viewPager;
        int hashCode12 = (hashCode11 + (viewPager != null ? viewPager.hashCode() : 0)) * 31;
        View footer = this.footer;
        int hashCode13 = (hashCode12 + (footer != null ? footer.hashCode() : 0)) * 31;
        Button reviewOrderButton = this.reviewOrderButton;
        // Worked example: if every view hashed to 0 except reviewOrderButton at 5, the result is
        // 5; if instead only footer hashed to 5, it would be 5 * 31 = 155, because footer gets one
        // more multiply.
        if (reviewOrderButton != null) {
            lastHash = reviewOrderButton.hashCode();
        }
        return hashCode13 + lastHash;
    }

    @Override
    public final String toString() {
        // Renders each view through its own toString, in declaration order, in the form
        // GridViews(deliveryButton=..., ..., reviewOrderButton=...).
        return "GridViews(deliveryButton=" + this.deliveryButton + ", extraInfo=" + this.extraInfo + ", errorText=" + this.errorText + ", fulfillmentPicker=" + this.fulfillmentPicker + ", gridContainer=" + this.gridContainer + ", headerSpacer=" + this.headerSpacer + ", locationPickerContainer=" + this.locationPickerContainer + ", locationPickerButton=" + this.locationPickerButton + ", pickUpButton=" + this.pickUpButton + ", menuContent=" + this.menuContent + ", menuTabbedPages=" + this.menuTabbedPages + ", viewPager=" + this.viewPager + ", footer=" + this.footer + ", reviewOrderButton=" + this.reviewOrderButton + ")";
    }
}
