/*
 * Lists the places the menu screen can send the user: singleton objects for moves that carry no
 * data, and data classes for moves that carry a menu item, a suggested order or an address.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu

import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder

/**
 * One-time navigation events of the order ahead menu screen, emitted by
 * [OrderAheadMenuViewModel] and handled by the screen's navigator.
 */
sealed class MenuNavigationEvent {

    /** Leaves the screen. */
    object Back : MenuNavigationEvent()

    /** Picks the pickup location on the map. */
    object ShowMap : MenuNavigationEvent()

    /** Picks the pickup location from the list of locations. */
    object ShowLocationList : MenuNavigationEvent()

    object ShowDeliveryAddressPicker : MenuNavigationEvent()

    data class ShowMenuItem(@JvmField val menuItem: MenuItem) : MenuNavigationEvent()

    /**
     * order defaults to null, so ReviewOrder() is equal to ReviewOrder(null).
     */
    data class ReviewOrder(@JvmField val order: SuggestedOrder? = null) : MenuNavigationEvent()

    data class EditDeliveryAddress(@JvmField val address: UserAddress?) : MenuNavigationEvent()
}
