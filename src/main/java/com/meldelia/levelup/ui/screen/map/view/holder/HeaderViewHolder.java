/*
 * Fills a map list header row with a title string resource and an optional icon. Each bind looks
 * the two views up again from itemView, then sets the text and either the icon resource or no
 * drawable.
 */
package com.meldelia.levelup.ui.screen.map.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.map.MapEvent;
import com.meldelia.levelup.ui.screen.map.view.MapItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;

/**
 * Responsible for binding {@link MapItem.Header}s in the map view.
 *
 * @see MapItem.Header
 */
public final class HeaderViewHolder extends EventViewHolder<MapItem.Header, MapEvent> {

    private TextView title;

    private ImageView icon;

    @Override
    public final void bind(MapItem.Header header) {
        Intrinsics.checkParameterIsNotNull(header, "item");
        // The lookup happens on every bind rather than in the constructor, so title and icon are
        // set only once bind has run.
        View requiredView = ViewFinder.getRequiredView(itemView, R.id.levelup_map_item_header_title);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredVi…up_map_item_header_title)");
        title = (TextView) requiredView;
        View requiredView2 = ViewFinder.getRequiredView(itemView, R.id.levelup_map_item_header_icon);
        Intrinsics.checkExpressionValueIsNotNull(requiredView2, "LayoutUtil.getRequiredVi…lup_map_item_header_icon)");
        icon = (ImageView) requiredView2;
        TextView textView = title;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        // title holds a string resource id, so setText resolves it against the view's resources
        // rather than showing the number.
        textView.setText(header.title);
        // A null iconResId, as from nearbyHeader, clears the drawable, so a holder bound earlier
        // to the favorites header does not keep its icon.
        if (header.iconResId == null) {
            ImageView imageView = icon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("icon");
            }
            imageView.setImageDrawable(null);
            return;
        }
        ImageView imageView2 = icon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("icon");
        }
        imageView2.setImageResource(header.iconResId.intValue());
    }

    /**
     * Passes the header layout and handler to the base class; the null checks run only after that
     * call.
     */
    public HeaderViewHolder(ViewGroup viewGroup, Function1<? super MapEvent, Unit> eventHandler) {
        super(viewGroup, R.layout.levelup_map_item_header, eventHandler);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventHandler, "eventSender");
    }

}
