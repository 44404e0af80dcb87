package com.meldelia.levelup.core.util;

/**
 * {@link BundleKeys} under its other name: {@code Key.extra}, {@code Key.arg},
 * {@code Key.instanceState} and {@code Key.action} are the methods of {@link BundleKeys} and build
 * the same keys.
 */
public final class Key extends BundleKeys {

    /**
     * Static methods only.
     */
    private Key() {
    }
}
