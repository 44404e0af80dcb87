/*
 * Immutable holder for the single ViewAnimator of the order-ahead menu list, rejected at
 * construction if null.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.list;

import android.widget.ViewAnimator;

import kotlin.jvm.internal.Intrinsics;

public final class ListViews {
    final ViewAnimator animator;

    public ListViews(ViewAnimator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        this.animator = animator;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Two holders are equal when their animators are equal or are the same reference;
            // hashCode delegates to the same animator, so the two stay consistent.
            return (obj instanceof ListViews) && Intrinsics.areEqual(this.animator, ((ListViews) obj).animator);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        ViewAnimator viewAnimator = this.animator;
        if (viewAnimator != null) {
            return viewAnimator.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "ListViews(animator=" + this.animator + ")";
    }
}
