/*
 * Binds the special-instructions row: an editable text field, optionally limited in length, whose
 * edits go back as InstructionsChanged events. bind finds the field, applies the limit, and
 * detaches the watcher from the previous bind. It then writes the item's instructions and attaches
 * a fresh InstructionsTextWatcher built around InstructionsChangedFunction. The textWatcher field
 * is the state kept between binds, and it lets the next bind find and remove the old watcher.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.textwatcher.InstructionsTextWatcher;
import com.meldelia.levelup.ui.view.EditTextWithBackListener;

public final class SpecialInstructionsViewHolder extends EventViewHolder {
    public EditTextWithBackListener instructionsView;
    /**
     * Null until the first bind; after that it holds the watcher currently attached to
     * instructionsView.
     */
    private TextWatcher textWatcher;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.SpecialInstructionsItem specialInstructionsItem = (ReviewOrderItem.SpecialInstructionsItem) obj;
        Intrinsics.checkParameterIsNotNull(specialInstructionsItem, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_special_instructions_text);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…pecial_instructions_text)");
        this.instructionsView = (EditTextWithBackListener) findViewById;
        // Only a non-null maxLength installs a filter. setFilters replaces the view's whole filter
        // array with this single LengthFilter; for example, a maxLength of 140 stops input past
        // 140 characters.
        if (specialInstructionsItem.maxLength != null) {
            EditTextWithBackListener editTextWithBackListener = this.instructionsView;
            if (editTextWithBackListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instructions");
            }
            editTextWithBackListener.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(specialInstructionsItem.maxLength)});
        }
        // The old watcher is removed before setText, so that the watcher from the previous bind
        // does not react to this text change made by code.
        TextWatcher textWatcher2 = this.textWatcher;
        if (textWatcher2 != null) {
            EditTextWithBackListener editTextWithBackListener2 = this.instructionsView;
            if (editTextWithBackListener2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instructions");
            }
            editTextWithBackListener2.removeTextChangedListener(textWatcher2);
        }
        EditTextWithBackListener editTextWithBackListener3 = this.instructionsView;
        if (editTextWithBackListener3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instructions");
        }
        editTextWithBackListener3.setText((CharSequence) specialInstructionsItem.instructions);
        // A new watcher is created and attached only after setText, so that loading the item's own
        // text is not passed to InstructionsChangedFunction as an edit.
        this.textWatcher = new InstructionsTextWatcher(new InstructionsChangedFunction(this));
        EditTextWithBackListener editTextWithBackListener4 = this.instructionsView;
        if (editTextWithBackListener4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instructions");
        }
        editTextWithBackListener4.addTextChangedListener(this.textWatcher);
    }

    public SpecialInstructionsViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_special_instructions, eventSender);

    }
}
