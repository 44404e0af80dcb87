/*
 * Unwraps a successful menu repository result to its Menu; fetchLinkedMenu applies it after
 * filtering results down to MenuSuccess.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.repository.MenuRepository
import io.reactivex.functions.Function

internal object ResultValueExtractor : Function<MenuRepository.MenuResult.MenuSuccess, Menu> {
    override fun apply(result: MenuRepository.MenuResult.MenuSuccess): Menu = result.menu
}
