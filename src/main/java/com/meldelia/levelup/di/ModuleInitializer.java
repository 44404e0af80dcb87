package com.meldelia.levelup.di;

import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * Implementations receive the combined provider list and the startup properties. ModuleStarter
 * keys the properties with StartupConfig names.
 */
public interface ModuleInitializer {

    /**
     * Inits a module set.
     *
     * @param application the application.
     * @param modules modules to initialize.
     * @param properties modules initialization properties.
     */
    void initialize(Application application,
                    List<? extends ModuleProvider> modules,
                    Map<String, ?> properties);
}
