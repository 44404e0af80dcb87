/*
 * Adapts a one-argument Kotlin function into an Android click listener. Each click passes the
 * clicked view to the function and drops the function's return value.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.support.annotation.NonNull;
import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to a {@link View.OnClickListener}.
 */
final class FunctionClickListener implements View.OnClickListener {

    @NonNull
    private final Function1 function;

    FunctionClickListener(@NonNull final Function1 function) {
        this.function = function;
    }

    @Override
    public final void onClick(final View view) {
        function.invoke(view);
    }
}
