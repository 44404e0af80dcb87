/*
 * Bridges AdapterView's selection callback to a Kotlin function: each selection passes the
 * zero-based position to onItemSelected, and the view and row id are ignored.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder.listener;

import android.view.View;
import android.widget.AdapterView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the position of the item selected in an {@link AdapterView} to a function.
 */
public final class InstructionsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Receives the selected position.
     */
    private final Function1<? super Integer, Unit> onItemSelected;

    public InstructionsOnItemSelectedListener(final Function1<? super Integer, Unit> onItemSelected) {
        super();
        // Fails fast on a null function, so onItemSelected can call it without checking.
        Intrinsics.checkParameterIsNotNull(onItemSelected, "onItemSelected");
        this.onItemSelected = onItemSelected;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The int position is boxed to Integer to fit Function1.
        onItemSelected.invoke(position);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Nothing selected leaves the last selection in place.
    }
}
