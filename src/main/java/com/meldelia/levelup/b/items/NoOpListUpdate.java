package com.meldelia.levelup.b.items;

import c.d.b.i;
import c.n;

/**
 * Shared listener that does nothing beyond returning n.a; submitList always passes it.
 */
final class NoOpListUpdate extends i implements c.d.a.a_2 {
    public static final NoOpListUpdate INSTANCE = new NoOpListUpdate();

    @Override
    public final Object a() {
        return n.a;
    }

    NoOpListUpdate() {
        super(0);
    }
}
