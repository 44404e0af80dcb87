/*
 * Binds a free-text instructions row. bind sets the header text, limits the EditText to the item's
 * maximum length and shows a hint. It then fills in the item's current text and attaches a new
 * InstructionsTextWatcher, which sends each change as an InstructionsChanged event. The watcher
 * field keeps state between binds, so the previous watcher can be removed before the text is
 * replaced.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.InstructionsItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.textwatcher.InstructionsTextWatcher;

/**
 * A ViewHolder containing:
 * - A title TextView ({@link #title})
 * - A EditText with instructions ({@link #instructions})
 */
public final class InstructionsViewHolder extends EventViewHolder {
    private EditText instructions;
    private TextView title;
    /**
     * Holds the watcher attached in the last bind so the next bind can remove it; it stays null
     * until the first bind.
     */
    private TextWatcher watcher;

    @Override
    public final void bind(Object o) {
        InstructionsItem instructionsItem = (InstructionsItem) o;
        View findViewById = itemView.findViewById(R.id.levelup_menu_item_section_header);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…menu_item_section_header)");
        title = (TextView) findViewById;
        findViewById = itemView.findViewById(R.id.levelup_order_ahead_menu_item_special_instructions);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…tem_special_instructions)");
        instructions = (EditText) findViewById;
        TextView titleText = title;
        if (titleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        titleText.setText(R.string.levelup_menu_item_customer_name_title);
        EditText instructionsText = instructions;
        if (instructionsText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        // Replaces any existing input filters with a single length filter. Typed text is capped at
        // maxLength, and so is the text set further down; with maxLength 50, for example, at most
        // 50 characters stay.
        instructionsText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(instructionsItem.maxLength)});
        instructionsText = instructions;
        if (instructionsText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        instructionsText.setHint(R.string.levelup_menu_item_customer_name_hint);
        // The old watcher is removed before setText and the new one added after it, so filling in
        // the stored text fires no event. Without this order, binding would echo the item's own
        // text back as a change, or a stale watcher would report it for a previous item.
        if (watcher != null) {
            instructionsText = instructions;
            if (instructionsText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("name");
            }
            instructionsText.removeTextChangedListener(watcher);
        }
        instructionsText = instructions;
        if (instructionsText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        instructionsText.setText(instructionsItem.text);
        // A new watcher is built on every bind, and it reaches this holder through
        // InstructionsChangedReference.
        watcher = new InstructionsTextWatcher(new InstructionsChangedReference(this));
        instructionsText = instructions;
        if (instructionsText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        instructionsText.addTextChangedListener(watcher);
    }

    public InstructionsViewHolder(ViewGroup viewGroup, Function1<? super MenuItemEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_menu_item_instructions, eventSender);
    }

    /**
     * Instructions have changed.
     * @param str new instructions value
     */
    public static final void instructionsChanged(InstructionsViewHolder holder, String str) {
        // Passes the text on unchanged and is called once for each change the watcher reports.
        holder.sendEvent(new MenuItemEvent.InstructionsChanged(str));
    }
}
