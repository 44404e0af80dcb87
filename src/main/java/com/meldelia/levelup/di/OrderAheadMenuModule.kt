/*
 * Wires the order-ahead menu screen into Koin as factories, so each lookup builds new objects and
 * nothing is shared between requests. Some builders read parameters from the caller:
 * LocationSearchPresenter needs a MapLaunchSourceParameter, and OrderAheadMenuUseCase needs a
 * MenuConfigParameter. OrderAheadMenuUseCase passes its own parameters on to ConveyanceLoader,
 * which passes them on to LocationSearchPresenter. So the one parameter set given at the top must
 * hold every value needed along that chain. Repositories, schedulers and the API data source are
 * built on the application context.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.core.net.CachingApiRequestHandler
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory
import com.meldelia.levelup.data.repository.CartRepository
import com.meldelia.levelup.data.repository.GeoLocationRepository
import com.meldelia.levelup.data.repository.LocationDataSource
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.data.repository.OrderRepository
import com.meldelia.levelup.data.repository.UserAddressesRepository
import com.meldelia.levelup.rx.DefaultSchedulers
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.screen.developer.model.DeveloperMenuModels
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor
import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.CartUseCase
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.ConveyanceLoader
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.MenuInteractor
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.MenuLoader
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.NearbyLocationFinder
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.OrderAheadMenuUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

internal val OrderAheadMenuModule: Module.() -> Unit = {
    factory {
        // The Koin property appId must be set before this is resolved; the three get() calls take
        // their types from the constructor.
        NearbyLocationFinder(
            getProperty<Long>("appId"),
            get(),
            get(),
            get()
        )
    }
    factory {
        // Forwards this request's parameters to LocationSearchPresenter, so whoever asks for a
        // ConveyanceLoader must supply a MapLaunchSourceParameter.
        ConveyanceLoader(get(), get(), get<LocationSearchPresenter> { it }, get(), get())
    }
    factory { CartUseCase(get(), get()) }
    factory { DeveloperMenuModels() }
    factory { MenuLoader() }
    factory {
        val appId = getProperty<Long>("appId")
        // Takes the first parameter of that type; with none, first throws NoSuchElementException,
        // and any later ones of the same type are ignored.
        val launchSource = (it.values.first { value -> value is MapLaunchSourceParameter } as MapLaunchSourceParameter).launchSource
        LocationSearchPresenter(appId, launchSource, get(), get(), get())
    }
    factory { MenuInteractor(get(), get(), get(), get()) }
    factory {
        // Needs its own MenuConfigParameter and, through the ConveyanceLoader it forwards to, a
        // MapLaunchSourceParameter as well.
        OrderAheadMenuUseCase(
            get(),
            get<ConveyanceLoader> { it },
            get(),
            (it.values.first { value -> value is MenuConfigParameter } as MenuConfigParameter).menuConfig
        )
    }
    factory { EditAddressInteractor(get()) }
    // The repositories the factories above ask for, on the application context.
    factory { OrderAheadRepository(androidContext()) }
    factory { CartRepository(androidContext()) }
    factory { UserAddressesRepository(androidContext()) }
    factory { LocationDataSource(androidContext()) }
    factory { GeoLocationRepository(androidContext()) }
    factory { OrderRepository() }
    factory<Schedulers> { DefaultSchedulers() }
    // The API services of NetworkModule are made by this data source, as the screens make theirs.
    factory { ApiDataSourceFactory.create(androidContext(), CachingApiRequestHandler(androidContext(), RequestFactory())) }
}
