package com.meldelia.levelup.ui.screen.revieworder

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem

/**
 * Navigation requests from the review order screen, handled by [ReviewOrderNavigationRouter].
 */
sealed class NavigationEvent {

    /** Leave the screen. */
    object Back : NavigationEvent()

    /** Open the add card screen. */
    object AddCard : NavigationEvent()

    /** Show the dollar tip dialog. */
    object DollarTip : NavigationEvent()

    /** Open the menu item with the given id. */
    data class MenuItemSelected(@JvmField val itemId: Long) : NavigationEvent()

    /** Change or remove the given cart line. */
    data class CartItemSelected(@JvmField val cartItem: OrderAheadCartItem) : NavigationEvent()
}
