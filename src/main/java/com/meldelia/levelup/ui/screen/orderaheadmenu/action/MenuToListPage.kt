/*
 * Maps an emitted Menu to an Observable of its categories plus hidden ones via
 * MenuInteractor.filterCategories.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.orderahead.Menu
import io.reactivex.functions.Function

internal class MenuToListPage(
    private val interactor: MenuInteractor
) : Function<Any, Any> {
    override fun apply(menu: Any): Any = MenuInteractor.filterCategories(menu as Menu)
}
