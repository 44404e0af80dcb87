package com.meldelia.levelup.di;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

/**
 * Provides the Koin modules: the network module and the core module.
 */
public final class AppModules implements ModuleProvider {

    /**
     * Built once per instance, so every getModules call returns the same list, network module
     * first.
     */
    private final List<Module> modules = CollectionsKt.listOf(new Module[]{
            ModuleKt.module(false, false, new NetworkModule(this)),
            ModuleKt.module(false, false, CoreModule.INSTANCE)});

    /**
     * Returns the list made at construction, never a new one.
     */
    @Override
    public final List<Module> getModules() {
        return modules;
    }
}
