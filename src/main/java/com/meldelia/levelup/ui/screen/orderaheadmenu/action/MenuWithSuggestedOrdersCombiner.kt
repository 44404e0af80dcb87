/*
 * Zips a category list and a suggested-order list into grid pages for the request's location. Both
 * inputs arrive as Any and are cast, so argument order matters: first the categories, then the
 * suggested orders. Their element types are not checked by the casts.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.MenuInteractor.PageRequest.GetGridPages
import io.reactivex.functions.BiFunction

internal class MenuWithSuggestedOrdersCombiner(
    private val interactor: MenuInteractor,
    private val request: GetGridPages
) : BiFunction<Any, Any, Any> {
    override fun apply(menu: Any, suggestedOrders: Any): Any = MenuInteractor
        .createGridPagesResult(
            menu as List<MenuCategory>,
            suggestedOrders as List<SuggestedOrder>,
            request.location)
}
