/*
 * Spaces the items of the horizontal upsell list. It extends the support library's divider
 * decoration but replaces the item offsets. The gap is read from the owning UpsellListViewHolder's
 * getItemSpacing each time an item is laid out.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class UpsellItemDecoration extends DividerItemDecoration {
    final UpsellListViewHolder viewHolder;
    final int orientation;

    UpsellItemDecoration(UpsellListViewHolder upsellListViewHolder, int orientation, Context context, int dividerOrientation) {
        super(context, dividerOrientation);
        this.viewHolder = upsellListViewHolder;
        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Only the right edge is offset, so there is a gap after each item and none before the
        // first; at a density of 2.0 this is 15dp × 2 = 30 px.
        rect.set(0, 0, UpsellListViewHolder.getItemSpacing(this.viewHolder), 0);
    }
}
