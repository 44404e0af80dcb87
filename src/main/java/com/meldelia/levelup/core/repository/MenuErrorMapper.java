package com.meldelia.levelup.core.repository;

import c.d.b.h;
import c.d.b.i;

final class MenuErrorMapper extends i implements c.d.a.b_2 {
    public static final MenuErrorMapper INSTANCE;

    /**
     * Every Throwable becomes a MenuError. The argument must be a Throwable, or the cast fails.
     */
    @Override public final Object a(final Object o) {
        final Throwable it = (Throwable) o;
        h.b(it, "it");
        return new MenuRepository.MenuResult.MenuError(it);
    }

    MenuErrorMapper() {
        super(1);
    }

    static {
        INSTANCE = new MenuErrorMapper();
    }
}
