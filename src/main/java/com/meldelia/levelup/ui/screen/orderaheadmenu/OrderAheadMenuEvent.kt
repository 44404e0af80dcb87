/*
 * Lists every input of the order ahead menu screen as one sealed hierarchy, so a when over an
 * event can cover all cases. Events that carry data are data classes, compared by value, and Java
 * code reads their @JvmField fields directly. Events without data are singleton objects, compared
 * by identity. The same type parameterises the screen's dialog data, so a dialog's buttons answer
 * with one of these events.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder

/**
 * The things the user does on the order ahead menu screen. The views, the menu adapters and the
 * dialogs send them to [OrderAheadMenuViewModel.dispatch].
 */
sealed class OrderAheadMenuEvent {

    /** The user accepted the change that [reason] asked for, so the cart may be cleared. */
    data class ChangesConfirmed(@JvmField val reason: ChangeRequiredReason) : OrderAheadMenuEvent()

    data class DeliveryAddressSelected(@JvmField val address: UserAddress) : OrderAheadMenuEvent()

    object DeliverySelected : OrderAheadMenuEvent()

    /** The conveyance (pickup location or delivery address) picker was tapped. */
    object ConveyanceClicked : OrderAheadMenuEvent()

    data class LocationSelected(@JvmField val location: Location) : OrderAheadMenuEvent()

    data class MenuItemSelected(@JvmField val menuItem: MenuItem) : OrderAheadMenuEvent()

    object PickupSelected : OrderAheadMenuEvent()

    data class SuggestedOrderConfirmed(@JvmField val suggestedOrder: SuggestedOrder) : OrderAheadMenuEvent()

    data class SuggestedOrderSelected(@JvmField val suggestedOrder: SuggestedOrder) : OrderAheadMenuEvent()

    object CartClicked : OrderAheadMenuEvent()

    /** Loads the cart and the menu. */
    object Load : OrderAheadMenuEvent()

    object Resume : OrderAheadMenuEvent()

    data class CategorySelected(@JvmField val category: MenuCategory) : OrderAheadMenuEvent()

    data class CategoryGroupSelected(@JvmField val categoryGroup: MenuCategoryGroup) : OrderAheadMenuEvent()

    /**
     * Carries only the cart row id, not the cart item itself.
     */
    data class CartItemSelected(@JvmField val itemId: Long) : OrderAheadMenuEvent()

    object BackPressed : OrderAheadMenuEvent()

    /**
     * Sent by the review order button of the list layout, which MenuListPresenter wires up in its
     * init block.
     */
    object ReviewOrderClicked : OrderAheadMenuEvent()

    data class ReviewOrderRequested(@JvmField val order: SuggestedOrder) : OrderAheadMenuEvent()

    object DialogDismissed : OrderAheadMenuEvent()
}
