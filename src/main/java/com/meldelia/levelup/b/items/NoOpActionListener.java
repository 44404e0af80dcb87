/*
 * Singleton listener that ItemViewHolder uses when no action listener is given.
 */
package com.meldelia.levelup.b.items;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Default action listener; it ignores every ItemAction and returns Unit.INSTANCE.
 */
final class NoOpActionListener extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpActionListener INSTANCE = new NoOpActionListener();

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkParameterIsNotNull((ItemAction) obj, "it");
        return Unit.INSTANCE;
    }

    NoOpActionListener() {
        // Arity 1 tells the Kotlin Lambda base class that this function takes one argument,
        // matching Function1.
        super(1);
    }
}
