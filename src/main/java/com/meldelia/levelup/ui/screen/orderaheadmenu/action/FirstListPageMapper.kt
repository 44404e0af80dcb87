/*
 * Adapts a menu emission for RxJava: the input is cast to Menu and turned into a whole-menu list
 * page using the requested location's region.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.MenuInteractor.PageRequest.GetFirstListPage
import io.reactivex.functions.Function

internal class FirstListPageMapper<T : Any, R>(
    private val interactor: MenuInteractor,
    private val request: GetFirstListPage
) : Function<T, R> {
    override fun apply(menu: T): R = MenuInteractor.createCategoryPageResult(menu as Menu, request.location.region) as R
}
