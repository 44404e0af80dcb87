package com.meldelia.levelup.di;

import java.util.List;

/**
 * Provides the Koin modules: the network module and the core module.
 */
public final class AppModules implements ModuleProvider {

    /**
     * Built once per instance, so every getModules call returns the same list, network module
     * first.
     */
    private final List<kotlin.jvm.functions.Function1<org.koin.a.b_2, org.koin.b.a.a_2>> modules = c.a.g_2.b(new kotlin.jvm.functions.Function1[]{
            org.koin.b.c.a_2.a("", new NetworkModule(this)),
            org.koin.b.c.a_2.a("", CoreModule.INSTANCE)});

    /**
     * Returns the list made at construction, never a new one.
     */
    @Override
    public final List<kotlin.jvm.functions.Function1<org.koin.a.b_2, org.koin.b.a.a_2>> getModules() {
        return modules;
    }
}
