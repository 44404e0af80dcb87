package com.meldelia.levelup.ui.screen.mvvm.base;

import c.d.b.i;
import c.n;

/**
 * Callback that does nothing once a list update is done.
 */
final class NoOpCallback
        extends i
        implements c.d.a.a_2 {

    /**
     * A single shared instance. a() returns n.a and does nothing else.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final Object a() {
        return n.a;
    }

    NoOpCallback() {
        super(0);
    }
}
