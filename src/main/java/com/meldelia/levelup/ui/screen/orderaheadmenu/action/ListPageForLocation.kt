/*
 * Maps any incoming value, which is ignored, to an Observable of past suggested orders for the
 * captured location's id.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.Location
import io.reactivex.functions.Function

internal class ListPageForLocation(
    private val interactor: MenuInteractor,
    private val location: Location
) : Function<Any, Any> {
    override fun apply(t: Any): Any = MenuInteractor.getSuggestedOrders(interactor, location.id)
}
