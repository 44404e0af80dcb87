package com.meldelia.levelup.core.util;

/**
 * The application's set-up, recorded by the Application when it starts.
 */
public final class AppConfig {

    /**
     * True once the Application has recorded its set-up here.
     */
    public static volatile boolean isConfigured;

    /**
     * The application's label without spaces, or its package name if it has no label.
     */
    public static volatile String appName;

    /**
     * Static fields only.
     */
    private AppConfig() {
    }
}
