/*
 * Shows the special instructions header and an edit field limited to the item's max length, and
 * turns the user's edits into events. bind fills the views from an InstructionsItem, then attaches
 * a new InstructionsTextWatcher whose callback reaches instructionsChanged, which sends the text
 * through sendEvent. A holder can be bound again for another item, so the watcher from the last
 * bind is kept and detached before the text is replaced.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.options;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent.InstructionsChanged2;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField.InstructionsItem;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.textwatcher.InstructionsTextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds the special instructions row and reports each text change as an InstructionsChanged2
 * event.
 */
public class AdditionalInstructionsViewHolder extends EventViewHolder {
    
    /**
     * header and instructionsField are looked up again on every bind rather than once in the
     * constructor.
     */
    protected TextView header;
    
    protected EditText instructionsField;
    
    private TextWatcher watcher;
    
    /**
     * Static entry point reached through InstructionsChangedAdapter.
     */
    public static final void instructionsChanged(final AdditionalInstructionsViewHolder instructionsViewHolder2, final String s) {
        // Wraps the text in an InstructionsChanged2 and hands it to sendEvent; the holder keeps no
        // copy of the text.
        instructionsViewHolder2.sendEvent(new InstructionsChanged2(s));
    }
    
    @Override
    public final void bind(Object item) {
        // item must be an InstructionsItem; any other type fails this cast with a
        // ClassCastException.
        final InstructionsItem instructionsItem = (InstructionsItem)item;
        this.header = this.itemView.findViewById(R.id.levelup_menu_item_section_header);
        this.instructionsField = this.itemView.findViewById(R.id.levelup_order_ahead_menu_item_special_instructions);
        this.header.setText(R.string.levelup_order_ahead_special_instructions_header);
        // This replaces any earlier filters. It is set before setText, so the bound instructions
        // are also cut to maxLength.
        this.instructionsField.setFilters(new InputFilter[] { (InputFilter)new InputFilter.LengthFilter(instructionsItem.maxLength) });
        // Detach the previous watcher so setting the text does not report a change.
        if (this.watcher != null) {
            this.instructionsField.removeTextChangedListener(this.watcher);
        }
        this.instructionsField.setText(instructionsItem.text);
        // The watcher is added only after setText, so only later edits are reported. It is kept in
        // a field so the next bind can detach it.
        this.watcher = (TextWatcher)new InstructionsTextWatcher((Function1)new InstructionsChangedAdapter(this));
        this.instructionsField.addTextChangedListener(this.watcher);
    }
    
    public AdditionalInstructionsViewHolder(final ViewGroup viewGroup, final Function1<? super MenuItemEvent, Unit> function1) {
        // The layout and the event callback go to EventViewHolder; the views are filled later by
        // bind.
        super(viewGroup, R.layout.levelup_menu_item_instructions, function1);
    }
}
