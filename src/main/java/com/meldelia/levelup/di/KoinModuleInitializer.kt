/*
 * Boots Koin at application start from whatever ModuleProviders the caller collects.
 */
package com.meldelia.levelup.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with the application as its Android context, the startup properties, and the
 * modules of every provider in list order.
 */
internal class KoinModuleInitializer : ModuleInitializer {

    override fun initialize(application: Application,
                            providers: List<ModuleProvider>,
                            startupProperties: Map<String, *>) {
        startKoin {
            androidContext(application)
            // ModuleStarter puts no null value in the map.
            @Suppress("UNCHECKED_CAST")
            properties(startupProperties as Map<String, Any>)
            // flatMap keeps provider order and each provider's own module order, so the list Koin
            // loads follows the providers list.
            modules(providers.flatMap { it.modules })
        }
    }
}
