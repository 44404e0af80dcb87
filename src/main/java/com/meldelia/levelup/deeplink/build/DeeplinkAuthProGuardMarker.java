package com.meldelia.levelup.deeplink.build;

/**
 * Tells whether ProGuard processed the deeplink auth library: only a ProGuard rule of a ProGuarded
 * build makes {@code applied} read true. This build does not apply ProGuard, so it reads false.
 */
public final class DeeplinkAuthProGuardMarker {

    /**
     * True only where ProGuard processed the deeplink auth library.
     */
    public static boolean applied;

    /**
     * Static field only.
     */
    private DeeplinkAuthProGuardMarker() {
    }
}
