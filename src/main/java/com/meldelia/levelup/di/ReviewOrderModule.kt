/*
 * Builds an ActivityNavigator from the activity in a NavigationHelperParameter. Each router asks
 * for its own navigator with the same parameters, so each router lookup needs that parameter
 * passed in.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.b.navigation.ActivityNavigator
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.MenuNavigationRouter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderNavigationRouter
import org.koin.core.module.Module

internal val ReviewOrderModule: Module.() -> Unit = {
    factory {
        val parameter = it.values.first { value -> value is NavigationHelperParameter } as NavigationHelperParameter
        ActivityNavigator(parameter.activity)
    }
    factory {
        MenuNavigationRouter(get<ActivityNavigator> { it })
    }
    factory {
        ReviewOrderNavigationRouter(get<ActivityNavigator> { it })
    }
}
