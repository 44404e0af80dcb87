/*
 * Binds the review-order row that holds a horizontal list of upsell items. The holder owns one
 * UpsellPresenter, created in the constructor with the same event sender. On each bind it finds
 * the nested RecyclerView and gives it a horizontal LinearLayoutManager. It then adds the spacing
 * decoration once, sets the presenter as adapter and pushes the bound list's items into it.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class UpsellListViewHolder extends EventViewHolder {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Created once per holder and reused across binds, so the nested list keeps a single adapter
     * whose items are swapped by updateItems.
     */
    private final UpsellPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Guards addItemDecoration. RecyclerView sums the offsets of all its decorations, so adding
     * one per bind would widen the gap, for example to 45dp after three binds.
     */
    private boolean itemDecorationAdded;

    @Override
    public final void bind(Object item) {
        ReviewOrderItem.UpsellList upsellList = (ReviewOrderItem.UpsellList) item;
        Intrinsics.checkParameterIsNotNull(upsellList, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_review_order_upsell_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.…review_order_upsell_list)");
        this.recyclerView = (RecyclerView) findViewById;
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
        // Horizontal list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        recyclerView2.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        int orientation = linearLayoutManager.getOrientation();
        View view2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object) view2, "itemView");
        if (!this.itemDecorationAdded) {
            // The layout manager's orientation is passed both as the decoration's own field and as
            // the divider orientation for the base class.
            recyclerView3.addItemDecoration(new UpsellItemDecoration(this, orientation, view2.getContext(), orientation));
            this.itemDecorationAdded = true;
        }
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        recyclerView4.setAdapter(this.presenter);
        // The new items replace the presenter's contents; they must be upsell item entries, since
        // UpsellAdapter rejects every other view type.
        ItemAdapter.updateItems(this.presenter, upsellList.items);
    }

    public UpsellListViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_review_order_upsell_list, eventSender);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
        this.presenter = new UpsellPresenter(eventSender);
    }

    /**
     * Spacing after each upsell item: 15dp converted to pixels.
     */
    public static final int getItemSpacing(UpsellListViewHolder upsellListViewHolder) {
        View view = upsellListViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
        Resources resources = view.getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object) resources, "itemView.resources");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is 15 × density, cut down by the
        // int cast; a density of 2.625 gives 39.375, so 39 px.
        return (int) TypedValue.applyDimension(1, 15.0f, resources.getDisplayMetrics());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
