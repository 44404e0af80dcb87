/*
 * Supplies Koin with one module of factory definitions for the use cases and request factories.
 * The list is built once per CoreModules and handed out by getModules. The initializer joins it
 * with the modules of other providers before starting Koin.
 */
package com.meldelia.levelup.di

import org.koin.core.module.Module
import org.koin.dsl.module

internal class CoreModules : ModuleProvider {
    /**
     * One Koin module holding the use case and request factories, each built anew per request.
     */
    private val modules: List<Module> = listOf(
        module {
            // The objects are passed as definitions, so their own code decides how each instance
            // is built.
            factory(definition = AppIdFactory())
            factory(definition = CacheFactory())
            factory(definition = GeoFulfillmentFactory())
            factory(definition = LocationByIdFactory())
            factory(definition = LocationIdAndFeatureFactory())
            factory(definition = LocationIdFactory())
            factory(definition = LocationIdRepositoryFactory())
            factory(definition = LocationIdWithSettingsFactory())
            factory(definition = PairFactory())
            factory(definition = ReceiptFactory())
            factory(definition = RepositoryOnlyFactory())
            factory(definition = SearchQueryFactory())
            factory(definition = SessionFactory())
            factory(definition = SingleBalanceFactory())
            factory(definition = SingleDependencyFactory())
            factory(definition = UserFactory())
            factory(definition = WrapperFactory())
        }
    )

    /**
     * Returns the same list on every call, the one built at construction.
     */
    override fun getModules(): List<Module> = modules
}
