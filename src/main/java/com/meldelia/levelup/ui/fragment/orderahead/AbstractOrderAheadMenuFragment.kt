/*
 * Shows an order-ahead menu as a tabbed pager of item grids, with an optional leading tab of
 * suggested orders, a pickup/delivery selector, a location picker and a cart footer.
 * putFragmentArguments writes the arguments and onCreate reads them back, rebuilding the
 * categories by id from the hosting OrderAheadActivity's menu; onViewCreated and the pager adapter
 * then read those lists. A cart-item loader feeds updateCartTotals, which sums the amounts and
 * shows or hides the footer. On each start, a configuration loader checks for a delivery order
 * with a saved address and, if there is one, has a worker fragment fetch the address list; its
 * callback rewrites the picker text or clears the saved delivery ids. Grid pages and that callback
 * reach the menu fragment through the activity's fragment manager under the class-name tag, so the
 * subclass must be added with that tag.
 */
package com.meldelia.levelup.ui.fragment.orderahead

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.LoaderManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.Loader
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.UserAddressList
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.LevelUpRequest
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.request.factory.UserAddressRequestFactory
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.adapter.rows.OrderAheadItem
import com.meldelia.levelup.adapter.rows.OrderAheadSimpleViewModel
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.OrderAheadActivity
import com.meldelia.levelup.ui.callback.RefreshCallback
import com.meldelia.levelup.ui.callback.UserAddressListRefreshCallback
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.AbstractRecyclerViewFragment
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.loader.OrderAheadCartItemLoader
import com.meldelia.levelup.ui.loader.callback.OrderAheadConfigurationCallbacks
import com.meldelia.levelup.ui.orderahead.OrderAheadViewModelAdapter

/** Shared logic for the order ahead menu. */
internal abstract class AbstractOrderAheadMenuFragment : AbstractContentFragment() {

    /**
     * Read from arguments in onCreate. When it is non-empty, onViewCreated shows it in place of
     * the menu content, and onResume shows the empty state only while it is null.
     */
    private var errorText: CharSequence? = null

    private var title: CharSequence? = null

    /**
     * Internal so the address callback can update it. A null or empty value hides the picker the
     * next time the view is built.
     */
    internal var locationPickerText: CharSequence? = null

    /**
     * Set from arguments in onCreate. The selector button for this type is disabled, so only the
     * other type can be tapped.
     */
    private lateinit var fulfillmentType: OrderConveyance.FulfillmentType

    /**
     * Size of the last cart list delivered by the loader; the footer shows only while this is
     * above zero.
     */
    private var cartItemCount: Int = 0

    /**
     * Kept so that a recreated view can replay the last total through setCartTotal in
     * onViewCreated.
     */
    private var cartTotal: MonetaryValue? = null

    /**
     * Read from resources in onCreate. When true, suggested orders are never restored and the
     * location picker container is hidden.
     */
    private var landingPageEnabled = false

    /**
     * Categories in pager order, one tab each. If this is empty and there is no error, onResume
     * shows the activity's empty state.
     */
    internal var menuCategories: List<MenuCategory> = ArrayList()
        private set

    /**
     * When non-empty, these take tab 0 and shift every category index by one.
     */
    internal var suggestedOrders: List<SuggestedOrder> = emptyList<SuggestedOrder>().toMutableList()
        private set

    /**
     * These views are assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPager: ViewPager

    lateinit var tabLayout: TabLayout

    lateinit var cartFooterView: View

    lateinit var reviewOrderButton: Button

    /**
     * Parcelable callback that runs after the worker fragment fetches the user's addresses. It
     * holds no fragment reference and looks the menu fragment up by tag when the result arrives.
     */
    private class MostRecentUserAddressListRefreshCallback : UserAddressListRefreshCallback {

        private var addressId: Long? = null

        /**
         * Only used while onRefresh runs; it is not written to the parcel.
         */
        private var pickerText: String? = null

        constructor(
            request: LevelUpRequest,
            addressId: Long,
            receiverFragmentTag: String
        ) : super(
            request,
            receiverFragmentTag
        ) {
            this.addressId = addressId
        }

        /**
         * Reads addressId after the superclass fields, in the same order writeToParcel writes
         * them; readValue lets it come back null.
         */
        constructor(`in`: Parcel) : super(`in`) {
            addressId = `in`.readValue(Long::class.java.classLoader) as Long?
        }

        /**
         * Must stay in step with the Parcel constructor: superclass data first, then addressId.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeValue(addressId)
        }

        override fun onRefresh(
            activity: FragmentActivity,
            result: Parcelable?,
            successful: Boolean
        ) {
            // A null result skips all picker handling; only super is notified.
            val addresses = result as UserAddressList?
            super.onRefresh(activity, addresses, successful)
            if (addresses != null) {

                //Find the address needing to be updated in the address list
                val address = addresses.firstOrNull { addressId != null && it.id == addressId }

                //Reset picker text
                val fragment = activity.supportFragmentManager
                    .findFragmentByTag(AbstractOrderAheadMenuFragment::class.java.name) as? AbstractOrderAheadMenuFragment

                // The nickname takes priority over the street address. For example, nickname
                // "Home" shows "Home", and a null nickname falls back to the street address. An
                // address that wasn't found gives null.
                pickerText = address?.let {
                    it.nickname ?: it.streetAddress
                }

                //If no address was found, clear the delivery address and location ids of the config
                if (pickerText == null) {
                    // A fallback prompt, so the picker never ends up blank.
                    pickerText = activity.resources.getString(R.string.levelup_order_ahead_add_an_address)

                    // Both delivery ids are written as null into the configuration row picked by
                    // getSelection, so the saved configuration stops pointing at an address the
                    // list no longer has.
                    val contract = OrderAheadConfigurationContract.Builder()
                        .setDeliveryAddressId(null)
                        .setDeliveryLocationId(null)
                        .build()

                    ContentProviderUtil.put(
                        activity.applicationContext,
                        OrderAheadConfigurationContract.getContentUri(activity.applicationContext),
                        contract,
                        OrderAheadConfigurationContract.getSelection()
                    )
                }

                // pickerText is non-null at this point, because it comes either from the address
                // or from the fallback above. If no fragment is registered under the tag, only the
                // configuration write has taken effect.
                fragment?.locationPickerText = pickerText!!
                // Nothing is shown if the menu fragment or its view is gone.
                val locationPicker = fragment?.view?.findViewById<TextView>(
                    R.id.levelup_order_ahead_location_picker
                ) ?: return
                locationPicker.text = pickerText
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MostRecentUserAddressListRefreshCallback> = RefreshCallback.createCreator(MostRecentUserAddressListRefreshCallback::class.java)
        }
    }

    /** Displays cart item totals. */
    private inner class CartItemsLoaderCallbacks : LoaderManager.LoaderCallbacks<List<OrderAheadCartItem>> {

        /**
         * Creates the loader over cart rows; each result it delivers goes to onLoadFinished.
         */
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<OrderAheadCartItem>> {
            return OrderAheadCartItemLoader(requireContext()) as Loader<List<OrderAheadCartItem>>
        }

        override fun onLoadFinished(
            loader: Loader<List<OrderAheadCartItem>>,
            cartItems: List<OrderAheadCartItem>
        ) {

            // Every delivery recomputes both the count and the total from the whole list.
            updateCartTotals(cartItems)
        }

        override fun onLoaderReset(loader: Loader<List<OrderAheadCartItem>>) {

        }
    }

    /**
     * Categories are stored as id strings with hidden ones dropped: categories with ids 4 (hidden)
     * and 7 store ["7"], and onCreate rebuilds the objects from the activity menu. A null list
     * leaves its key out entirely, so onCreate reads null for it.
     */
    fun putFragmentArguments(
        args: Bundle,
        title: CharSequence,
        errorText: CharSequence?,
        fulfillmentType: OrderConveyance.FulfillmentType,
        locationPickerText: CharSequence?,
        menuCategories: List<MenuCategory>?,
        suggestedOrders: List<SuggestedOrder>?
    ) {
        // The bundle is handed to setArguments before its keys are written, so the puts below
        // depend on the stored bundle being this same object.
        super.setArguments(args)

        args.putCharSequence(titleKey, title)
        args.putCharSequence(errorTextKey, errorText)
        args.putSerializable(fulfillmentTypeKey, fulfillmentType)
        args.putCharSequence(locationPickerTextKey, locationPickerText)

        if (menuCategories != null) {
            args.putStringArrayList(
                menuCategoriesKey,
                ArrayList(menuCategories.filter {
                    !it.isHidden
                }.map {
                    it.id.toString()
                })
            )
        }

        if (suggestedOrders != null) {
            args.putParcelableArrayList(suggestedOrdersKey, ArrayList(suggestedOrders))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read first because it decides, further down, whether suggested orders are restored.
        landingPageEnabled = resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)

        // Arguments must be set before the fragment is created; a fragment without them throws
        // here.
        val arguments = arguments!!

        title = arguments.getCharSequence(titleKey)
        errorText = arguments.getCharSequence(errorTextKey)
        // A missing fulfillment type key fails this cast, because the target type is non-null.
        fulfillmentType = arguments.getSerializable(fulfillmentTypeKey) as OrderConveyance.FulfillmentType
        locationPickerText = arguments.getCharSequence(locationPickerTextKey)

        val menuCategoryIds = arguments.getStringArrayList(menuCategoriesKey)
        // Casts the host activity, so hosting this fragment in any other activity throws
        // ClassCastException.
        val activity = orderAheadActivity
        val menu = activity.menu
        // If either the ids or the activity menu is null, menuCategories stays empty: no tabs are
        // shown, and the empty state may follow.
        if (menuCategoryIds != null && menu != null) {
            // The saved ids are matched against all categories, hidden ones included.
            menuCategories = (menu.categories + (menu.hiddenCategories ?: emptyList()))
                .filter { menuCategoryIds.contains(it.id.toString()) }
                .toMutableList()
        }

        // With the landing page on, suggestedOrders stays empty, so the pager has no
        // suggested-orders tab.
        if (!landingPageEnabled) {
            val suggestedOrders = arguments.getParcelableArrayList<SuggestedOrder>(suggestedOrdersKey)
            this.suggestedOrders = suggestedOrders ?: emptyList<SuggestedOrder>().toMutableList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById<ViewPager>(R.id.levelup_order_ahead_categories_pager)!!
        // The adapter reads menuCategories and suggestedOrders each time it is queried, which is
        // why onCreate must fill them first. childFragmentManager makes the pages children of this
        // fragment.
        viewPager.adapter = CategoryPagerAdapter(childFragmentManager)

        tabLayout = view.findViewById<TabLayout>(R.id.levelup_order_ahead_categories_tab)!!

        // Tabs are wired only when there are categories; suggested orders alone still get a page,
        // but no tab strip.
        if (menuCategories.isNotEmpty()) {
            tabLayout.setupWithViewPager(viewPager)
        }

        cartFooterView = view.findViewById<View>(R.id.levelup_order_ahead_cart_footer)!!

        reviewOrderButton = view.findViewById<Button>(R.id.levelup_order_ahead_cart_review_order)!!
        reviewOrderButton.setOnClickListener { onReviewOrderClicked() }

        val orderAheadDeliveryEnabled = resources.getBoolean(R.bool.levelup_is_order_ahead_delivery_enabled)

        // The selector shows only when delivery is enabled and the landing page is off.
        val showFulfillmentTypeSelector = orderAheadDeliveryEnabled && !resources.getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled)

        val fulfillmentTypeSelectorLayout = view.findViewById<LinearLayout>(R.id.levelup_order_ahead_fulfillment_type_selector)!!
        if (showFulfillmentTypeSelector) {

            fulfillmentTypeSelectorLayout.visibility = View.VISIBLE

            // One listener serves both buttons and dispatches by view id to the subclass hooks.
            val onFulfillmentTypeClick: (View) -> Unit = {
                when (it.id) {
                    R.id.levelup_order_ahead_pickup_button -> onPickupSelected()
                    R.id.levelup_order_ahead_delivery_button -> onDeliverySelected()
                }
            }

            val pickupButton = view.findViewById<Button>(R.id.levelup_order_ahead_pickup_button)!!
            pickupButton.setOnClickListener(onFulfillmentTypeClick)
            pickupButton.isEnabled = fulfillmentType != OrderConveyance.FulfillmentType.PICKUP

            val deliveryButton = view.findViewById<Button>(R.id.levelup_order_ahead_delivery_button)!!
            deliveryButton.setOnClickListener(onFulfillmentTypeClick)
            deliveryButton.isEnabled = fulfillmentType != OrderConveyance.FulfillmentType.DELIVERY
        } else {
            fulfillmentTypeSelectorLayout.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and "" the same way, so either one hides the picker.
        val showLocationPicker = !TextUtils.isEmpty(locationPickerText)

        val locationPicker = view.findViewById<TextView>(R.id.levelup_order_ahead_location_picker)!!
        locationPicker.visibility = if (showLocationPicker) View.VISIBLE else View.GONE
        locationPicker.setOnClickListener { onLocationPickerClicked() }

        locationPicker.text = locationPickerText

        val locationPickerSpacer = view.findViewById<View>(R.id.levelup_order_ahead_menu_header_spacer)!!
        // The spacer fills the header gap only when the selector is visible and the picker is not.
        locationPickerSpacer.visibility = if (showFulfillmentTypeSelector && !showLocationPicker) View.VISIBLE else View.GONE

        // An error hides the whole menu content, but the cart and picker setup below still run.
        if (!TextUtils.isEmpty(errorText)) {
            val error = view.findViewById<TextView>(R.id.levelup_order_ahead_menu_error)!!
            error.text = errorText
            error.visibility = View.VISIBLE

            val content = view.findViewById<LinearLayout>(R.id.levelup_order_ahead_menu_content)!!
            content.visibility = View.GONE
        }

        // Replays the stored total. It is null on first creation, so the footer stays hidden until
        // the loader delivers.
        setCartTotal(cartTotal)

        val locationPickerContainer = view.findViewById<LinearLayout>(R.id.levelup_order_ahead_location_picker_container)

        // Safe call because the container may be absent from the layout. On the landing page it is
        // hidden whatever showLocationPicker says.
        locationPickerContainer?.visibility = if (landingPageEnabled) View.GONE else View.VISIBLE

        setContentShown(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().setTitle(title)

        // initLoader keeps an existing loader with this id, so a recreated view gets the last cart
        // list again instead of reloading from scratch.
        loaderManager.initLoader(cartItemsLoaderId, null, CartItemsLoaderCallbacks())
    }

    override fun onResume() {
        super.onResume()

        requireActivity().setTitle(title)

        // The empty state appears only when there is neither a category nor an error; an error is
        // shown in its place otherwise.
        if (menuCategories.isEmpty() && errorText == null) {
            (requireActivity() as OrderAheadActivity).showEmpty()
        }
    }

    override fun onStart() {
        super.onStart()

        val context = requireContext()

        // restartLoader discards any earlier configuration load, so the delivery-address check
        // runs again on every start. The bound reference ties the check to this instance.
        loaderManager.restartLoader(
            addressLoaderId,
            null,
            DeliveryAddressCallback(context, this::requestAddresses)
        )
    }

    protected val orderAheadActivity: OrderAheadActivity
        get() = activity as OrderAheadActivity

    /** Hook for when [menuItem] is selected. */
    protected abstract fun onMenuItemSelected(menuItem: MenuItem)

    /** Hook for when [suggestedOrder] is selected. */
    protected abstract fun onSuggestedOrderSelected(suggestedOrder: SuggestedOrder)

    /** Hook for when the 'location picker' view is clicked. */
    protected abstract fun onLocationPickerClicked()

    /** Hook for when the 'review order' button is clicked. */
    protected abstract fun onReviewOrderClicked()

    protected abstract fun onPickupSelected()

    protected abstract fun onDeliverySelected()

    /** Updates the 'cart total' views.  */
    private fun setCartTotal(cartTotal: MonetaryValue?) {
        if (cartTotal != null) {
            reviewOrderButton.text = getString(
                R.string.levelup_order_ahead_cart_review_order_format,
                cartTotal.getFormattedAmountWithCurrencySymbol(requireContext())
            )
        }

        this.cartTotal = cartTotal

        updateCartFooter()
    }

    /** Updates the 'cart footer' view. */
    private fun updateCartFooter() {
        // An empty cart gives a count of 0 and hides the footer, even though updateCartTotals
        // still sets a total of zero.
        val showCartTotal = cartItemCount > 0 && cartTotal != null

        cartFooterView.visibility = if (showCartTotal) View.VISIBLE else View.GONE
    }

    private fun updateCartTotals(cartItems: List<OrderAheadCartItem>) {
        cartItemCount = cartItems.size

        // Adds up the raw amount values; for example, items of 250 and 199 give a MonetaryValue of
        // 449.
        var totalAmount: Long = 0

        for (item in cartItems) {
            totalAmount += item.amount.amount
        }
        setCartTotal(MonetaryValue(totalAmount))
    }

    /**
     * Builds the list-addresses request and hands it to a worker fragment. The callback carries
     * the address id to match and uses its own class name as the receiver tag; the result comes
     * back later through its onRefresh.
     */
    private fun requestAddresses(addressId: Long) {
        val context = requireContext()
        val userAddressRequestFactory = UserAddressRequestFactory(context, RequestFactory())
        val request = userAddressRequestFactory.buildListAddressesRequest()

        LevelUpWorkerFragment.addFragment(
            requireFragmentManager(),
            request,
            MostRecentUserAddressListRefreshCallback(
                request,
                addressId,
                MostRecentUserAddressListRefreshCallback::class.java.name
            )
        )
    }

    /**
     * Holds a function instead of the fragment, and calls it only after a configuration has
     * loaded.
     */
    private class DeliveryAddressCallback(
        context: Context,
        private val requestAddresses: (Long) -> Unit
    ) : OrderAheadConfigurationCallbacks(context) {

        override fun onConfigurationLoaded(configuration: OrderAheadConfiguration) {
            val selectedAddress = configuration.deliveryAddressId

            // Pickup orders, and delivery orders without a saved address, trigger nothing, so the
            // picker text stays as it was.
            if (configuration.isDeliveryOrder() && selectedAddress != null) {
                requestAddresses(selectedAddress)
            }
        }
    }

    /**
     * Grid page that shows the items of one category.
     */
    open class OrderAheadMenuItemGridFragmentImpl : AbstractRecyclerViewFragment<MenuItem>() {

        override fun createAdapter(items: List<MenuItem>): RecyclerView.Adapter<*> {

            return MenuItemAdapter(
                requireActivity(),
                items.toMenuItemViewModels()
            )
        }

        override fun createLayoutManager(): RecyclerView.LayoutManager {
            return createLayoutManager(requireContext())
        }

        // View type 1 marks a menu item.
        private fun List<MenuItem>.toMenuItemViewModels(): List<OrderAheadItem> = this.mapNotNull {
            // Hidden items are dropped, so a category that holds only hidden items shows an empty
            // grid.
            if (!it.isHidden) OrderAheadSimpleViewModel(1, it) else null
        }

        private inner class MenuItemAdapter(
            context: Context,
            items: List<OrderAheadItem>
        ) : OrderAheadViewModelAdapter(context, items) {

            override fun onItemClick(item: OrderAheadItem) {
                // Clicks on any other view type are ignored.
                if (item.viewType == 1) {
                    val menuItem = (item as OrderAheadSimpleViewModel<MenuItem>).item

                    // The pager creates these pages, so the menu fragment is found through the
                    // activity by tag; the cast throws if it isn't registered there.
                    findFragment(requireActivity()).onMenuItemSelected(
                        menuItem
                    )
                }
            }
        }
    }

    /**
     * With suggested orders, position 0 is the suggested-orders page and position p maps to
     * category p - 1; without them, position p maps straight to category p. For example, 3
     * categories plus suggestions give a count of 4, and position 2 shows category 1.
     */
    protected inner class CategoryPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return when {
                suggestedOrders.isEmpty() -> menuCategories.size
                else -> menuCategories.size + 1
            }
        }

        override fun getItem(position: Int): Fragment {
            return if (!suggestedOrders.isEmpty() && position == 0) {
                OrderAheadSuggestedOrderGridFragmentImpl().apply {
                    putArguments(Bundle(), suggestedOrders)
                }
            } else {
                val categoryPosition = if (suggestedOrders.isEmpty()) position else position - 1

                val category = menuCategories[categoryPosition]

                OrderAheadMenuItemGridFragmentImpl().apply {
                    // The description is passed only when it differs from the name, so it isn't
                    // shown twice; two null values count as equal and give null.
                    val categoryDescription: String? = if (!TextUtils.equals(category.description, category.name)) {
                        category.description
                    } else {
                        null
                    }

                    this.putArguments(Bundle(), category.items, categoryDescription)
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The suggested-orders tab returns its fixed title straight away; every other position
            // is turned into a category index.
            val categoryPosition = if (!suggestedOrders.isEmpty() && position == 0) {
                return getString(R.string.levelup_order_ahead_suggested_orders_tab_title)
            } else if (!suggestedOrders.isEmpty()) {
                position - 1
            } else {
                position
            }

            return menuCategories[categoryPosition].name
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so they follow the
         * current lists.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    open class OrderAheadSuggestedOrderGridFragmentImpl : AbstractRecyclerViewFragment<SuggestedOrder>() {

        public override fun createAdapter(items: List<SuggestedOrder>): RecyclerView.Adapter<*> {

            return SuggestedOrderAdapter(
                requireActivity(),
                items.toSuggestedOrderViewModels()
            )
        }

        override fun createLayoutManager(): RecyclerView.LayoutManager {
            return createLayoutManager(requireContext())
        }

        // View type 3 marks a suggested order.
        private fun List<SuggestedOrder>.toSuggestedOrderViewModels(): List<OrderAheadItem> = this.map {
            // Every suggested order is mapped; unlike menu items, none are filtered out.
            OrderAheadSimpleViewModel(3, it)
        }

        private inner class SuggestedOrderAdapter(
            context: Context,
            items: List<OrderAheadItem>
        ) : OrderAheadViewModelAdapter(context, items) {

            override fun onItemClick(item: OrderAheadItem) {
                if (item.viewType == 3) {
                    val suggestedOrder = (item as OrderAheadSimpleViewModel<SuggestedOrder>).item
                    findFragment(requireActivity()).onSuggestedOrderSelected(
                        suggestedOrder
                    )
                }
            }
        }
    }

    companion object {

        private val errorTextKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "errorText")

        private val locationPickerTextKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "locationPickerText")

        private val titleKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "title")

        private val menuCategoriesKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "mMenuCategories")

        private val suggestedOrdersKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "mSuggestedOrders")

        private val fulfillmentTypeKey = Key.arg(AbstractOrderAheadMenuFragment::class.java, "mFulfillmentType")

        /**
         * Both loader ids come from IdGenerator when the class loads and are shared by every
         * instance of this fragment.
         */
        private val cartItemsLoaderId = IdGenerator.generateId()

        private val addressLoaderId = IdGenerator.generateId()

        /**
         * Assumes the menu fragment is registered under its class name; a missing fragment makes
         * the non-null cast throw.
         */
        private fun findFragment(activity: FragmentActivity): AbstractOrderAheadMenuFragment {
            return activity.supportFragmentManager.findFragmentByTag(AbstractOrderAheadMenuFragment::class.java.name) as AbstractOrderAheadMenuFragment
        }

        private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
            // Vertical staggered grid with its column count taken from resources, shared by both
            // kinds of grid page.
            return StaggeredGridLayoutManager(context.resources.getInteger(R.integer.levelup_menu_column_count), StaggeredGridLayoutManager.VERTICAL)
        }
    }
}
