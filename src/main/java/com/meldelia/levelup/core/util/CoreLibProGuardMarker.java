package com.meldelia.levelup.core.util;

/**
 * Tells whether ProGuard processed the core library: only a ProGuard rule of a ProGuarded build
 * makes {@code applied} read true. This build does not apply ProGuard, so it reads false.
 */
public final class CoreLibProGuardMarker {

    /**
     * True only where ProGuard processed the core library.
     */
    public static boolean applied;

    /**
     * Static field only.
     */
    private CoreLibProGuardMarker() {
    }
}
