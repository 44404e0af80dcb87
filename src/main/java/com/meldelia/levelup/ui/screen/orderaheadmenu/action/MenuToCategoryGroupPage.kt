/*
 * Maps a Menu emission to the list page of one category group, using the captured location's
 * region and group id; the input must be a Menu.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.Menu
import io.reactivex.functions.Function

internal class MenuToCategoryGroupPage<T : Any, R>(
    private val interactor: MenuInteractor,
    private val location: Location,
    private val categoryGroupId: Long
) : Function<T, R> {
    override fun apply(menu: T): R = MenuInteractor.createListPageResult(menu as Menu, location.region, categoryGroupId) as R
}
