/*
 * Plain stand-in for the Fabric SDK, which no package registry serves. It keeps the kits it
 * was given on this device; it sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts kits and remembers that it did.
 */
public final class Fabric {

    private static final List<Kit> KITS = new ArrayList<>();

    private static volatile boolean initialized;

    private Fabric() { }

    /**
     * Start the given kits.
     *
     * @param context the application context.
     * @param kits the kits to start.
     */
    public static void with(final Context context, final Kit... kits) {
        // Only records kits and ignores the context, unlike Fabric, which initializes each kit.
        synchronized (KITS) {
            for (final Kit kit : kits) {
                if (kit != null && !KITS.contains(kit)) {
                    KITS.add(kit);
                }
            }
            initialized = true;
        }
    }

    /**
     * @return true once {@link #with} has run.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @param type the kit class.
     * @param <T> the kit type.
     * @return the started kit of that class, or null.
     */
    public static <T extends Kit> T getKit(final Class<T> type) {
        // Gives null before with, unlike Fabric, which throws IllegalStateException.
        synchronized (KITS) {
            for (final Kit kit : KITS) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
            return null;
        }
    }
}
