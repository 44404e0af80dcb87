/*
 * Holds everything the order ahead menu screen draws: the menu layout, the title, a loading flag,
 * an optional dialog whose buttons yield OrderAheadMenuEvent values, an optional error text and
 * the review order button state. New states start from the mask constructor, where each set bit
 * swaps an argument for its default. Later states come from the static copy, where each set bit
 * keeps the old field instead. Companion.error gives the state for an error. The list binding
 * reads menuConfiguration to lay out its pages and passes the whole state to the footer renderer.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.screen.alert.dialog.DialogData;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadDialogFactory;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderState;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable view state for the order-ahead menu screen. The menu configuration, the title and the
 * review-order button state are never null, while the dialog and the error text may be null.
 */
public final class OrderAheadMenuViewState {

    public static final Companion Companion = new Companion((byte) 0);

    public final ReviewOrderState reviewOrderButtonState;
    public final DialogData<OrderAheadMenuEvent> dialogData;
    public final FlexText errorText;
    public final MenuConfiguration menuConfiguration;
    public final boolean loading;
    /**
     * Title is private, so only this class's own methods read it, including copy when bit 2 is
     * set.
     */
    private final FlexText title;

    private OrderAheadMenuViewState(final MenuConfiguration menuConfiguration,
                          final FlexText title,
                          final boolean loading,
                          final DialogData<OrderAheadMenuEvent> dialogData,
                          final FlexText errorText,
                          final ReviewOrderState reviewOrderButtonState) {
        // Every path to a state ends here: the mask constructor, copy and error. So no state has a
        // null configuration, title or button state.
        Intrinsics.checkParameterIsNotNull(menuConfiguration, "menuConfiguration");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(reviewOrderButtonState, "reviewOrderButtonState");
        this.menuConfiguration = menuConfiguration;
        this.title = title;
        this.loading = loading;
        this.dialogData = dialogData;
        this.errorText = errorText;
        this.reviewOrderButtonState = reviewOrderButtonState;
    }

    /**
     * Each set bit of {@code i} replaces the matching argument, in order, with its default value.
     */
    public OrderAheadMenuViewState(MenuConfiguration menuViewState, FlexText flexText, boolean z, DialogData dialogData, FlexText flexText2, ReviewOrderState reviewOrderState, int i) {
        // For example, i = 6 keeps the configuration, dialog, error text and button state passed
        // in, and replaces the title with the order-ahead title resource and loading with false.
        // The default configuration is a Grid built from four nulls and its own mask 15.
        this((i & 1) != 0 ? (MenuConfiguration) new MenuConfiguration.Grid(null, null, null, null, 15) : menuViewState,
                (i & 2) != 0 ? FlexText.Companion.ofResource(R2.string.levelup_title_order_ahead, new Object[0]) : flexText,
                (i & 4) != 0 ? false : z,
                (i & 8) != 0 ? null : dialogData,
                (i & 16) != 0 ? null : flexText2,
                (i & 32) != 0 ? (ReviewOrderState) ReviewOrderState.ReviewOrderEmpty.INSTANCE : reviewOrderState);
    }

    /**
     * In this method a set bit in i keeps the field of menuViewState2, and a clear bit takes the
     * matching argument. This is the reverse of the constructor's default mask. For example, i =
     * 59 (all bits but 4) changes only loading.
     */
    public static OrderAheadMenuViewState copy(OrderAheadMenuViewState menuViewState2, MenuConfiguration menuViewState, FlexText flexText, boolean z, DialogData dialogData, FlexText flexText2, ReviewOrderState reviewOrderState, int i) {
        // Each field is picked before any check. For example, copy(state, null, null, false,
        // dialog, null, null, 55) keeps every field of state except the dialog.
        MenuConfiguration menuViewState3 = (i & 1) != 0 ? menuViewState2.menuConfiguration : menuViewState;
        FlexText flexText3 = (i & 2) != 0 ? menuViewState2.title : flexText;
        boolean z2 = (i & 4) != 0 ? menuViewState2.loading : z;
        DialogData dialogData2 = (i & 8) != 0 ? menuViewState2.dialogData : dialogData;
        FlexText flexText4 = (i & 16) != 0 ? menuViewState2.errorText : flexText2;
        ReviewOrderState reviewOrderState2 = (i & 32) != 0 ? menuViewState2.reviewOrderButtonState : reviewOrderState;
        // These checks run after merging, so a null argument whose bit is clear fails here.
        Intrinsics.checkParameterIsNotNull(menuViewState3, "menuConfiguration");
        Intrinsics.checkParameterIsNotNull(flexText3, "title");
        Intrinsics.checkParameterIsNotNull(reviewOrderState2, "reviewOrderButtonState");
        return new OrderAheadMenuViewState(menuViewState3, flexText3, z2, dialogData2, flexText4, reviewOrderState2);
    }

    public OrderAheadMenuViewState() {
        // Mask 63 (binary 111111) replaces all six arguments with their defaults. That gives a
        // Default menu configuration, the order-ahead title resource, not loading, no dialog, no
        // error text and ReviewOrderEmpty.
        this(null, null, false, null, null, null, 63);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all six fields: loading by value and the rest through Intrinsics.areEqual,
        // which treats two nulls as equal.
        if (this != obj) {
            if (obj instanceof OrderAheadMenuViewState) {
                OrderAheadMenuViewState menuViewState2 = (OrderAheadMenuViewState) obj;
                if (Intrinsics.areEqual(this.menuConfiguration, menuViewState2.menuConfiguration) && Intrinsics.areEqual(this.title, menuViewState2.title) && this.loading == menuViewState2.loading && Intrinsics.areEqual(this.dialogData, menuViewState2.dialogData) && Intrinsics.areEqual(this.errorText, menuViewState2.errorText) && Intrinsics.areEqual(this.reviewOrderButtonState, menuViewState2.reviewOrderButtonState)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        MenuConfiguration menuViewState = this.menuConfiguration;
        // The null tests give 0 for a missing dialog or error text, while the three non-null
        // fields always reach their own hashCode.
        int hashCode = (menuViewState != null ? menuViewState.hashCode() : 0) * 31;
        FlexText flexText = this.title;
        int hashCode2 = (hashCode + (flexText != null ? flexText.hashCode() : 0)) * 31;
        boolean z = this.loading;
        if (z) {
            z = true;
        }
        // The loading field adds 1 when true and 0 when false, matching the == test in equals.
        int i = (hashCode2 + (z ? 1 : 0)) * 31;
        DialogData<OrderAheadMenuEvent> dialogData = this.dialogData;
        int hashCode3 = (i + (dialogData != null ? dialogData.hashCode() : 0)) * 31;
        FlexText flexText2 = this.errorText;
        int hashCode4 = (hashCode3 + (flexText2 != null ? flexText2.hashCode() : 0)) * 31;
        ReviewOrderState reviewOrderState = this.reviewOrderButtonState;
        return hashCode4 + (reviewOrderState != null ? reviewOrderState.hashCode() : 0);
    }

    public String toString() {
        // The label reads MenuViewState rather than the class name.
        return "MenuViewState(menuConfiguration=" + this.menuConfiguration + ", title=" + this.title + ", loading=" + this.loading + ", dialogData=" + this.dialogData + ", errorText=" + this.errorText + ", reviewOrderButtonState=" + this.reviewOrderButtonState + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Builds the state for an error from its title, which must not be null.
         */
        public static OrderAheadMenuViewState error(FlexText flexText) {
            // A null title throws here, before any dialog is built.
            Intrinsics.checkParameterIsNotNull(flexText, "errorTitle");
            // Mask 55 (32+16+4+2+1) leaves only bit 8 clear. The generic error dialog is therefore
            // the only argument kept, and every other field takes its default.
            return new OrderAheadMenuViewState(null, null, false, OrderAheadDialogFactory.createGenericErrorDialog(flexText), null, null, 55);
        }
    }
}
