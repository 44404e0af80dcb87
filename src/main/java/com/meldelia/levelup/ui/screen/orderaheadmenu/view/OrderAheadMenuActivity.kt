/*
 * Hosts the order-ahead menu and builds a MenuConfig from boolean resource flags and the launch
 * intent. That config picks the grid or list fragment, decides back handling and is passed to the
 * Koin-injected view model. Lifecycle callbacks and activity results become OrderAheadMenuEvent
 * values sent to viewModel.dispatch, and the renderer built by getPresenter feeds its events back
 * the same way. The nested picker fragments forward location and address choices through their
 * host's getPresenter(), so they only work while attached to this activity.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.di.MapLaunchSourceParameter
import com.meldelia.levelup.di.MenuConfigParameter
import com.meldelia.levelup.di.NavigationHelperParameter
import com.meldelia.levelup.rx2.Rx2Schedulers
import com.meldelia.levelup.rx.DefaultSchedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.view.binding.ContainerViewBinding
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.orderahead.AbstractDeliveryAddressPickerFragment
import com.meldelia.levelup.ui.fragment.orderahead.AbstractPickupLocationPickerFragment
import com.meldelia.levelup.ui.util.MapTarget
import com.meldelia.levelup.ui.presenter.order.FulfillmentType
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfig
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewState
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuViewModel
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.grid.MenuGridFragment
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.list.MenuListFragment
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * This activity screen is the merchants order ahead menu screen.
 */
internal open class OrderAheadMenuActivity : BaseNavigationActivity() {

    private val navigationRouter: MenuNavigationRouter by inject { parametersOf(NavigationHelperParameter(this)) }
    private val schedulers = DefaultSchedulers()
    private val rx2Schedulers = Rx2Schedulers()
    /**
     * The parameter lambda calls showEmpty() when the view model is first created, so resources
     * and the launch intent are read at that moment.
     */
    private val viewModel by viewModel<OrderAheadMenuViewModel> { parametersOf(
            MenuConfigParameter(showEmpty()),
            MapLaunchSourceParameter(FulfillmentType.ORDER_AHEAD)) }

    /**
     * Each call finds the container and loading views again and builds a new renderer, so callers
     * do not share one renderer instance.
     */
    protected fun getPresenter(): ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent> {
        val menuChildViews = MenuChildViews(
                findViewById<FrameLayout>(R.id.levelup_menu_container),
                findViewById<View>(R.id.levelup_menu_loading))
        return OrderAheadMenuRenderer({ dispatchEvent(it) }, menuChildViews)
    }

    /**
     * Rebuilt on every read, so each access also creates a fresh renderer through getPresenter().
     */
    val viewConfig: ViewConfig
        get() = ViewConfig(getPresenter(), navigationRouter, schedulers, rx2Schedulers, viewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.levelup_activity_order_ahead_menu)

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again only happens on a first launch.
        if (savedInstanceState == null) {
            // The list resource flag is negated in showEmpty(), so useGridLayout is true when the
            // list menu is disabled.
            val fragment: AbstractContentFragment = if (showEmpty().useGridLayout)
            {
                MenuGridFragment()
            }
            else
            {
                MenuListFragment()
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.levelup_menu_container, fragment)
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        dispatchEvent(OrderAheadMenuEvent.Resume)
    }

    /**
     * A result is consumed only when it comes from the locations map with result code 1. If no
     * Location extra is present, nothing is dispatched and super is not called either.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MapTarget.LOCATIONS_MAP.requestCode && resultCode == 1) {
            val selectedLocation = data?.extras?.getParcelable<Location>(LOCATION_KEY)
            selectedLocation?.let { dispatchEvent(OrderAheadMenuEvent.LocationSelected(it)) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The grid menu uses the default back behaviour, while the list menu lets the view model
     * decide what back does.
     */
    override fun onBackPressed() {
        if (showEmpty().useGridLayout) {
            super.onBackPressed()
        } else {
            dispatchEvent(OrderAheadMenuEvent.BackPressed)
        }
    }

    protected fun dispatchEvent(event: OrderAheadMenuEvent) {
        viewModel.dispatch(event)
    }

    /**
     * For example, delivery enabled with the landing page enabled gives fulfillmentSwitchEnabled
     * false, because the switch requires the landing page to be off.
     */
    private fun showEmpty(): MenuConfig {
        val useGridMenu : Boolean = !resources.getBoolean(R.bool.levelup_is_order_ahead_menu_list_enabled)
        val landingPageEnabled : Boolean = resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)
        val useMapScreen : Boolean = resources.getBoolean(R.bool.levelup_is_order_ahead_map_location_picker_enabled)
        val fulfillmentSwitchEnabled : Boolean = resources.getBoolean(R.bool.levelup_is_order_ahead_delivery_enabled) && !resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)
        val selectedLocation = intent.extras?.getSerializable(LOCATION_KEY) as Location?

        return MenuConfig(fulfillmentSwitchEnabled, useGridMenu, landingPageEnabled, useMapScreen, selectedLocation)
    }

    companion object {
        val LOCATION_KEY: String = Key.extra(this::class.java, "location")
    }

    /**
     * The cast requires the fragment to be attached to an OrderAheadMenuActivity; a detached
     * fragment or another host makes it throw.
     */
    class LocationListFragment : AbstractPickupLocationPickerFragment() {
    override fun onPickupLocationSelected(location: Location) {
        (activity as OrderAheadMenuActivity).getPresenter().dispatch(OrderAheadMenuEvent.LocationSelected(location))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

    internal class DeliveryAddressFragment : AbstractDeliveryAddressPickerFragment() {

        /**
         * Recomputed on each access, so every dispatch goes through a newly built renderer of the
         * host activity.
         */
        private val presenter : ContainerViewBinding<OrderAheadMenuViewState, OrderAheadMenuEvent>
            get() = (activity as OrderAheadMenuActivity).getPresenter()

        /**
         * Unlike onAddressChosen, this also resets the screen title after dispatching, but only
         * while the fragment still has an activity.
         */
        override fun onAddressSelected(userAddress: UserAddress) {
            presenter.dispatch(OrderAheadMenuEvent.DeliveryAddressSelected(userAddress))

            if(activity != null)
            {
                activity!!.setTitle(R.string.levelup_title_order_ahead)
            }
        }

        override fun onPickerButtonClick() {
            presenter.dispatch(OrderAheadMenuEvent.ConveyanceClicked)
        }

        override fun onAddressChosen(userAddress: UserAddress) {
            presenter.dispatch(OrderAheadMenuEvent.DeliveryAddressSelected(userAddress))
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
        }
    }
