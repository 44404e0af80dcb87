package com.meldelia.levelup.di;

import java.util.List;

import org.koin.core.module.Module;

/**
 * Each function in the returned list defines one module.
 */
public interface ModuleProvider {

    /** Returns a list of providers to define the DI modules. */
    List<Module> getModules();
}
