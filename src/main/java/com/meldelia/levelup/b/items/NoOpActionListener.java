package com.meldelia.levelup.b.items;

import c.d.b.h;
import c.d.b.i;
import c.n;

/**
 * Default action listener; it ignores every ItemAction and returns n.a.
 */
final class NoOpActionListener extends i implements c.d.a.b_2 {
    public static final NoOpActionListener INSTANCE = new NoOpActionListener();

    @Override
    public final Object a(Object obj) {
        h.b((ItemAction) obj, "it");
        return n.a;
    }

    NoOpActionListener() {
        super(1);
    }
}
