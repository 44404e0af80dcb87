/*
 * Sends the field's whole current text, not just the edited span, to onTextChanged after every
 * edit, so typing a word gives one call per keystroke.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder.textwatcher;

import android.text.Editable;

import com.meldelia.levelup.ui.text.SimpleTextWatcher2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the text of a field to the given function each time it has been edited.
 */
public final class InstructionsTextWatcher extends SimpleTextWatcher2 {
    private final Function1<? super String, Unit> onTextChanged;

    public InstructionsTextWatcher(Function1<? super String, Unit> onTextChanged) {
        super();
        // Fails fast on a null function.
        Intrinsics.checkParameterIsNotNull(onTextChanged, "onTextChanged");
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged.invoke(s.toString());
    }
}
