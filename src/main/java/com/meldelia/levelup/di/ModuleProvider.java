package com.meldelia.levelup.di;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Each function in the returned list defines one module.
 */
public interface ModuleProvider {

    /** Returns a list of providers to define the DI modules. */
    List<Function1<org.koin.a.b_2, org.koin.b.a.a_2>> getModules();
}
