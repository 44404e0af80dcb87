package com.meldelia.levelup.di;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Registers application DI modules. */
public final class ModuleRegistry {

    public static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private ModuleRegistry() {}

    /** List of modules required for the application to run. */
    private static final List<ModuleProvider> modules;
    /**
     * Runs once when the class loads. The order is AppModules, CoreModules, ScreenModules.
     */
    static
    {
        modules = CollectionsKt.listOf(new ModuleProvider[]{new AppModules(),
                new CoreModules(),
                new ScreenModules()});
    }

    /** Returns the application modules. */
    public static List<ModuleProvider> getModules() {
        // Every call returns the same list instance built in the static initializer.
        return modules;
    }
}
