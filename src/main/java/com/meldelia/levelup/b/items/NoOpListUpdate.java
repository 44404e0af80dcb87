package com.meldelia.levelup.b.items;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Shared listener that does nothing beyond returning Unit.INSTANCE; submitList always passes it.
 */
final class NoOpListUpdate extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final NoOpListUpdate INSTANCE = new NoOpListUpdate();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    NoOpListUpdate() {
        super(0);
    }
}
