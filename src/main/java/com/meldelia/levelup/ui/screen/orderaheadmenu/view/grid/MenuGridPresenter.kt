/*
 * Turns each OrderAheadMenuViewState into the menu grid screen and turns taps into
 * OrderAheadMenuEvent values passed to the eventSender lambda. render reads the Grid menu
 * configuration and sets, in turn, the picker buttons, the header spacer, the extra info text, the
 * tabbed pager of grid pages, the error card and the cart footer. The only state kept between
 * renders is the last grid pages value, which lets render skip rebuilding the pager adapter when
 * the pages have not changed.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.grid

import android.view.View
import android.widget.TextView
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfiguration
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewState
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter.GridAdapter
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter.MenuPagerAdapter
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderState
import com.meldelia.levelup.ui.text.updateExtraInfoCard

internal class MenuGridPresenter(
        private val view: GridViews,
        private val rx1Schedulers: Schedulers,
        private val eventSender: (OrderAheadMenuEvent) -> Unit
) : ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> {

    /**
     * Starts null, so the first render with pages builds an adapter; later pages are compared with
     * != (equals), not by identity.
     */
    private var renderedGridPages: Any? = null

    init {
        // The review button listener is set once here, while the other three buttons get new
        // listeners on each render.
        view.reviewOrderButton.setOnClickListener { sendEvent(OrderAheadMenuEvent.ReviewOrderClicked) }
    }

    override fun render(model: OrderAheadMenuViewState) {
        // Throws ClassCastException unless the state's configuration is the Grid variant.
        val viewState = model
        val gridViewState = viewState.menuConfiguration as MenuConfiguration.Grid

        view.deliveryButton.setOnClickListener { sendEvent(OrderAheadMenuEvent.DeliverySelected) }
        view.locationPickerButton.setOnClickListener { sendEvent(OrderAheadMenuEvent.ConveyanceClicked) }
        view.pickUpButton.setOnClickListener { sendEvent(OrderAheadMenuEvent.PickupSelected) }

        val locationPickerData = gridViewState.locationPickerData
        if (locationPickerData.visible) {
            view.locationPickerContainer.visibility = View.VISIBLE
            view.locationPickerButton.visibility = View.VISIBLE
            view.locationPickerButton.text = locationPickerData.text
        } else {
            // When hidden, only the container becomes GONE; the button's own visibility and text
            // stay as they were.
            view.locationPickerContainer.visibility = View.GONE
        }

        if (gridViewState.conveyancePickerData.visible) {
            view.fulfillmentPicker.visibility = View.VISIBLE
            // The enabled flags follow the selection: with deliverySelected true, pick-up is
            // disabled and delivery is enabled, and with false it is the reverse.
            val isDeliverySelected = gridViewState.conveyancePickerData.deliverySelected
            view.pickUpButton.isEnabled = !isDeliverySelected
            view.deliveryButton.isEnabled = isDeliverySelected
        } else {
            view.fulfillmentPicker.visibility = View.GONE
        }

        // The spacer shows only when both pickers are visible; either picker alone hides it.
        if (gridViewState.conveyancePickerData.visible && gridViewState.locationPickerData.visible) {
            view.headerSpacer.visibility = View.VISIBLE
        } else {
            view.headerSpacer.visibility = View.GONE
        }

        // The extra info is only shown when the resource string is non-empty.
        val extraInfoText = view.extraInfo.context.getString(R.string.levelup_menu_grid_extra_info).takeIf { it.isNotEmpty() }
        if (extraInfoText != null) {
            view.extraInfo.visibility = View.VISIBLE
            view.extraInfo.text = extraInfoText
        }

        // A new pager adapter is built only when the grid pages change, replacing the previous pages.
        val gridContext = view.gridContainer.context
        if (gridContext != null && gridViewState.gridPages != renderedGridPages) {
            renderedGridPages = gridViewState.gridPages
            val adapter = MenuPagerAdapter(
                    gridContext,
                    GridAdapter { event -> sendEvent(event) },
                    gridViewState.gridPages,
                    rx1Schedulers
            )
            view.viewPager.apply {
                visibility = View.VISIBLE
                setAdapter(adapter)
            }
            // The tabs are linked to the pager again each time a new adapter is set, so they are
            // rebuilt from the new pages.
            view.menuTabbedPages.setupWithViewPager(view.viewPager)
        }

        val errorText = viewState.errorText
        // A non-null errorText replaces the whole menu content with the error card; null shows the
        // content again and clears the card text.
        if (errorText != null) {
            view.menuContent.visibility = View.GONE
            view.errorText.visibility = View.VISIBLE
            view.errorText.updateExtraInfoCard(errorText)
        } else {
            view.menuContent.visibility = View.VISIBLE
            view.errorText.text = ""
            view.errorText.visibility = View.GONE
        }

        renderFooter(view.footer, view.reviewOrderButton, viewState)
    }

    override fun dispatch(event: OrderAheadMenuEvent) {
        sendEvent(event)
    }

    /**
     * Button taps, grid adapter events and dispatch all end up in eventSender.
     */
    fun sendEvent(menuEvent: OrderAheadMenuEvent) {
        eventSender(menuEvent)
    }

    companion object {
        /** Draws the cart footer, the review button with the cart total, of the view state. */
        fun renderFooter(footer: View, reviewOrderButton: TextView, viewState: OrderAheadMenuViewState) {
            val footerState = viewState.reviewOrderButtonState
            // A ReviewOrderSummary shows the footer and fills the format string with its amount,
            // formatted with the currency symbol; ReviewOrderEmpty hides the footer; any other
            // state leaves the footer as it was.
            if (footerState is ReviewOrderState.ReviewOrderSummary) {
                val reviewOrderSubtotal = footerState.amount
                footer.visibility = View.VISIBLE
                reviewOrderButton.text = reviewOrderButton.context.getString(R.string.levelup_order_ahead_cart_review_order_format,
                        MonetaryValue(reviewOrderSubtotal).getFormattedAmountWithCurrencySymbol(reviewOrderButton.context)
                )
            } else if (footerState == ReviewOrderState.ReviewOrderEmpty) {
                footer.visibility = View.GONE
            }
        }
    }
}
