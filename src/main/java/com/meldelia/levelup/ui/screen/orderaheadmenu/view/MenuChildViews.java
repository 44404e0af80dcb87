/*
 * Bundles the menu screen's content container and its loading spinner so the renderer can switch
 * between them, with value equality over both views.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class MenuChildViews {
    /**
     * Package-private so the renderer in this package reads both views directly; the constructor
     * rejects null for each, so neither field is ever null.
     */
    final View container;
    final View loadingSpinner;

    public MenuChildViews(View container, View loadingSpinner) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(loadingSpinner, "loadingSpinner");
        this.container = container;
        this.loadingSpinner = loadingSpinner;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuChildViews) {
                MenuChildViews menuChildViews = (MenuChildViews) obj;
                return Intrinsics.areEqual(this.container, menuChildViews.container) && Intrinsics.areEqual(this.loadingSpinner, menuChildViews.loadingSpinner);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        View view = this.container;
        int i = 0;
        // Combines the two hashes as 31 * container hash + spinner hash; the null branches cannot
        // be taken for instances built through the constructor.
        int hashCode = (view != null ? view.hashCode() : 0) * 31;
        View spinner = this.loadingSpinner;
        if (spinner != null) {
            i = spinner.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "MenuChildViews(container=" + this.container + ", loadingSpinner=" + this.loadingSpinner + ")";
    }
}
