/*
 * Shows the quantity counter section of a menu item. bind finds the header, subheader, quantity
 * text and the add and remove buttons, then sets the row background from the field. It fills in
 * the fixed header text and the current quantity, and wires the buttons to send QuantityChanged
 * events of +1 and -1. A resource boolean decides whether an optional calorie notice is shown. The
 * number on screen changes only when a field is bound, never from the button taps themselves.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.CounterField;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;

public final class CounterViewHolder extends EventViewHolder {
    /**
     * Holds no members; the byte-taking constructor only calls the private no-argument one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    private TextView calorieNotice;
    private ImageView add;
    private TextView quantity;
    private ImageView subtract;
    private TextView subtitle;
    private TextView title;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(byte b) {
            this();
        }
    }

    @Override
    public final void bind(Object o) {
        CounterField counterItem = (CounterField) o;
        // Required views go through ViewFinder.getRequiredView and are then null-checked.
        View findViewById = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_item_section_header);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "LayoutUtil.getRequiredVi…menu_item_section_header)");
        this.title = (TextView) findViewById;
        findViewById = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_item_section_subheader);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "LayoutUtil.getRequiredVi…u_item_section_subheader)");
        this.subtitle = (TextView) findViewById;
        View requiredView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_text);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredVi…l_quantity_text\n        )");
        this.quantity = (TextView) requiredView;
        requiredView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_add);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredVi…il_quantity_add\n        )");
        this.add = (ImageView) requiredView;
        requiredView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_order_ahead_menu_item_detail_quantity_remove);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredVi…quantity_remove\n        )");
        this.subtract = (ImageView) requiredView;
        // The calorie notice may be missing from the layout, so it is fetched as optional and
        // every later use checks it for null.
        this.calorieNotice = (TextView) ViewFinder.getOptionalView(this.itemView, R.id.levelup_menu_item_calorie_notice);
        // The background comes from the field on every bind, so a recycled holder does not keep an
        // earlier row's background.
        this.itemView.setBackgroundResource(counterItem.background.backgroundRes);
        TextView textView = title;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        // The header text is always the same string resource, whatever the field holds.
        textView.setText(R.string.levelup_order_ahead_quantity_header);
        // A null subtitle hides the subheader with GONE, which also removes its space. A non-null
        // subtitle makes it visible again before ExtraInfoFactory writes the text, which matters
        // when a recycled holder had it hidden.
        if (counterItem.subtitle != null) {
            textView = subtitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            textView.setVisibility(View.VISIBLE);
            textView = subtitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            ExtraInfoFactory.display(textView, counterItem.subtitle);
        } else {
            textView = subtitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            textView.setVisibility(View.GONE);
        }
        textView = quantity;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quantity");
        }
        // The quantity is turned into a String first, because an int passed to setText would be
        // read as a string resource id.
        textView.setText(String.valueOf(counterItem.quantity));
        ImageView imageView = add;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("add");
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each tap sends a change of +1, not a new total.
                sendEvent(new MenuItemEvent.QuantityChanged(1));
            }
        });
        imageView = subtract;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtract");
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // No check against the shown quantity is made here, so a tap while the quantity is
                // 0 still sends -1.
                sendEvent(new MenuItemEvent.QuantityChanged(-1));
            }
        });
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        // The flag is read from resources on each bind. True shows the notice and false hides it;
        // if the layout has no notice, neither branch changes anything.
        if (context.getResources().getBoolean(R.bool.levelup_is_order_ahead_calorie_display_enabled)) {
            TextView notice = calorieNotice;
            if (notice != null) {
                notice.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        TextView notice2 = calorieNotice;
        if (notice2 != null) {
            notice2.setVisibility(View.GONE);
        }
    }

    /**
     * The base class inflates the counter layout and keeps the event callback.
     */
    public CounterViewHolder(ViewGroup viewGroup, Function1<? super MenuItemEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_menu_item_counter, eventSender);
    }
}
