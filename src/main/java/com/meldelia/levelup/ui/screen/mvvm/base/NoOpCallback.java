package com.meldelia.levelup.ui.screen.mvvm.base;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Callback that does nothing once a list update is done.
 */
final class NoOpCallback
        extends Lambda
        implements kotlin.jvm.functions.Function0 {

    /**
     * A single shared instance. invoke() returns Unit.INSTANCE and does nothing else.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    NoOpCallback() {
        super(0);
    }
}
