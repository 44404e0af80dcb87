/*
 * Registers the screens' view models as Koin factories, each built from the parameters its caller
 * passes.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.ui.screen.developer.viewmodel.DeveloperMenuViewModel
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressViewModel
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewModel
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.OrderAheadMenuUseCase
import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal val ViewModelModule: Module.() -> Unit = {
    factory { DeveloperMenuViewModel(get(), get(named("developerMenuReducer"))) }
    factory {
        val userAddress = (it.values.first { value -> value is UserAddressParameter } as UserAddressParameter).userAddress
        EditDeliveryAddressViewModel(userAddress, get())
    }
    factory {
        val menuConfig = (it.values.first { value -> value is MenuConfigParameter } as MenuConfigParameter).menuConfig
        // Forwards the same parameters, so the use case and its ConveyanceLoader find the
        // MenuConfigParameter; a MapLaunchSourceParameter must also be there.
        OrderAheadMenuViewModel(menuConfig, get<OrderAheadMenuUseCase> { it })
    }
}
