/*
 * Turns screen events into a stream of order-ahead menu view states, plus a separate stream of
 * one-time navigation events. Each dispatched event becomes an Observable of Reducer values: it
 * may run a cart action on the use case, or it may only change or keep the state. A scan then
 * folds every reducer into the running state, starting from one built from the config. Navigation
 * events go to their own subject as side effects, either when an event is mapped or when a reducer
 * runs. That subject never passes through the scan.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.util.DateFactory
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.lifecycle.StateStream
import com.meldelia.levelup.ui.lifecycle.StateStreams
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.OrderAheadMenuUseCase
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.OrderAheadMenuUseCase.Action
import com.meldelia.levelup.ui.screen.orderaheadmenu.action.OrderAheadMenuUseCase.Result
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadDialogFactory
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderState
import com.meldelia.levelup.ui.text.FlexText
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

/**
 * This class is used as the ViewModel of the order ahead menu. It receives and maps
 * [OrderAheadMenuEvent]s into [OrderAheadMenuViewState]s for the view to display.
 *
 * @property[config] A configuration object that specifies how the menu should be initialized
 * @property[useCase] An object responsible for all interactions with the active cart
 */
class OrderAheadMenuViewModel(
    private val config: MenuConfig,
    private val useCase: OrderAheadMenuUseCase
) : ViewModel() {

    /** The stream of events that maps [OrderAheadMenuEvent]s into [OrderAheadMenuViewState] */
    private val viewEventSubject: PublishSubject<OrderAheadMenuEvent> = PublishSubject.create()

    /** The stream that emits one-time navigation events for a [MenuNavigationEvent] */
    private val navigationSubject: PublishSubject<MenuNavigationEvent> = PublishSubject.create()

    /** The one-time navigation events to be handled by the view. */
    val navigationEvents: LiveData<MenuNavigationEvent> =
        StateStreams.create(navigationSubject)

    /** The view states, starting from the initial state built from [config]. */
    val viewStates: StateStream<OrderAheadMenuViewState> =
        StateStreams.create(
            viewEventSubject
                .startWith(OrderAheadMenuEvent.Load)
                .flatMap { event -> viewEventToReducer(event) }
                .compose(ObservableTransformer<Reducer, OrderAheadMenuViewState> { reducers ->
                    val initialState = OrderAheadMenuViewState(
                        if (config.useGridLayout) {
                            // The grid form starts with an empty page list and carries
                            // config.extraInfo until a GridSuccess result replaces the whole
                            // state.
                            MenuConfiguration.Grid(
                                emptyList<MenuPage>(),
                                ConveyancePickerData(true, config.useFulfillmentSelector, 1),
                                MenuMessage(null, !config.useLandingPage, 1),
                                config.extraInfo
                            )
                        } else {
                            // The paged form starts empty, and ListSuccess results add pages to it
                            // through appendCategoryPage.
                            MenuConfiguration.PagedList()
                        },
                        null, true, null, null, null, 58
                    )
                    // The scan emits initialState first, then one state per reducer. Reducers are
                    // applied in the order flatMap emits them, not the order of the events. So
                    // results from cart actions that overlap can interleave.
                    reducers.scan(initialState, BiFunction { viewState: OrderAheadMenuViewState, result: Reducer ->
                        result.reduce(viewState)
                    })
                })
                .distinctUntilChanged()
        )

    /**
     * Updates the [OrderAheadMenuViewState] with the given [event].
     *
     * @param[event] The element to be put in the view state
     */
    fun dispatch(event: OrderAheadMenuEvent) {
        // A PublishSubject keeps no past items. An event only reaches the reducer pipeline while
        // the viewStates chain is subscribed to the subject.
        viewEventSubject.onNext(event)
    }

    /**
     * Emits [MenuNavigationEvent]s without changing the view state
     *
     * @param[event] The event to be emitted
     */
    private fun emitNavigationEvent(event: MenuNavigationEvent): Observable<Reducer> =
        Reducer.from { it }.also { navigationSubject.onNext(event) }

    /**
     * Runs the given [action] on the [useCase] and maps each resulting [Result] to a [Reducer].
     *
     * @param[action] The [Action] to be run on the cart
     */
    private fun runCartAction(action: Action): Observable<Reducer> =
        useCase.get(action).flatMap { actionResultToReducer(it) }

    /**
     * A null address comes from DeliverySelected. clearCart is true only when the user has
     * confirmed a change through ChangesConfirmed.
     */
    private fun selectDeliveryAddress(address: UserAddress?, clearCart: Boolean): Observable<Reducer> =
        runCartAction(Action.NewDeliveryOrder(address, clearCart))

    /**
     * A null location comes from PickupSelected. As with delivery, clearCart is true only on the
     * confirmed path.
     */
    private fun selectPickupLocation(location: Location?, clearCart: Boolean): Observable<Reducer> =
        runCartAction(Action.NewPickupOrder(location, clearCart))

    /**
     * SuggestedOrderSelected passes false and SuggestedOrderConfirmed passes true. The
     * RecreateOrder branch of ChangesConfirmed builds the same action directly.
     */
    private fun recreateSuggestedOrder(suggestion: SuggestedOrder, clearCart: Boolean): Observable<Reducer> =
        runCartAction(Action.RecreateOrder(suggestion, clearCart))

    /**
     * Every branch returns an Observable of reducers. Cart actions can emit several, one per
     * Result. Navigation-only events yield a reducer that returns the state unchanged.
     */
    private fun viewEventToReducer(event: OrderAheadMenuEvent): Observable<Reducer> =
        when (event) {
            is OrderAheadMenuEvent.ChangesConfirmed -> {
                // Copying the reason into a local val lets the when below smart-cast it to each
                // ChangeRequiredReason subtype.
                val reason = event.reason
                // Each branch here passes clearCart = true because the user has already confirmed
                // the change. Any reason subtype not listed throws NoWhenBranchMatchedException.
                when (reason) {
                    is ChangeRequiredReason.ChangeDeliveryAddress -> selectDeliveryAddress(reason.address, true)
                    is ChangeRequiredReason.ChangePickupLocation -> selectPickupLocation(reason.location, true)
                    is ChangeRequiredReason.RecreateOrder ->
                        runCartAction(Action.RecreateOrder(reason.suggestedOrder, true))
                    is ChangeRequiredReason.MenuExpired -> {
                        // When the menu has expired, the cart's current conveyance is selected
                        // again with the cart cleared. This reloads the menu for the same address
                        // or location.
                        val conveyance = reason.cartConveyance
                        // Only a Delivery conveyance goes to the address path. Every other
                        // conveyance goes to the pickup path.
                        if (conveyance is CartConveyance.Delivery) {
                            // Passes the delivery conveyance's own address back in, so the same
                            // destination is kept.
                            selectDeliveryAddress(conveyance.address, true)
                        } else {
                            // Passes the conveyance's location back in, reloading that pickup
                            // location's menu with an empty cart.
                            selectPickupLocation(conveyance.location, true)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            is OrderAheadMenuEvent.DeliveryAddressSelected ->
                selectDeliveryAddress(event.address, false)
                    .also { emitNavigationEvent(MenuNavigationEvent.Back) }
            is OrderAheadMenuEvent.DeliverySelected -> selectDeliveryAddress(null, false)
            is OrderAheadMenuEvent.ConveyanceClicked -> Reducer.from { state ->
                val grid = state.menuConfiguration as MenuConfiguration.Grid
                // Opens the picker matching the currently selected conveyance.
                val navigationEvent = when {
                    // The order of these conditions matters. Pickup with useMapScreen gives
                    // ShowMap, pickup without it gives ShowLocationList, and delivery gives
                    // ShowDeliveryAddressPicker. This branch assumes the state holds a Grid; the
                    // cast above fails for a PagedList.
                    grid.conveyancePickerData.isPickup && config.useMapScreen ->
                        MenuNavigationEvent.ShowMap
                    // This branch is reached only when the pickup flag is set and useMapScreen is
                    // false.
                    grid.conveyancePickerData.isPickup -> MenuNavigationEvent.ShowLocationList
                    else -> MenuNavigationEvent.ShowDeliveryAddressPicker
                }
                // The navigation event is emitted when the scan applies this reducer. That way it
                // reads the current state rather than the state at dispatch time.
                navigationSubject.onNext(navigationEvent)
                // Returning the same instance means distinctUntilChanged emits no new view state
                // for this click.
                state
            }
            is OrderAheadMenuEvent.LocationSelected -> selectPickupLocation(event.location, false)
            is OrderAheadMenuEvent.MenuItemSelected ->
                emitNavigationEvent(MenuNavigationEvent.ShowMenuItem(event.menuItem))
            is OrderAheadMenuEvent.PickupSelected -> selectPickupLocation(null, false)
            is OrderAheadMenuEvent.SuggestedOrderConfirmed -> recreateSuggestedOrder(event.suggestedOrder, true)
            is OrderAheadMenuEvent.CartClicked -> emitNavigationEvent(MenuNavigationEvent.ReviewOrder())
            is OrderAheadMenuEvent.Load -> runCartAction(Action.Load.INSTANCE)
            is OrderAheadMenuEvent.Resume -> runCartAction(Action.RefreshCartTotal(DateFactory.now().time))
            is OrderAheadMenuEvent.SuggestedOrderSelected -> recreateSuggestedOrder(event.suggestedOrder, false)
            is OrderAheadMenuEvent.CategorySelected -> runCartAction(Action.GetCategoryData(event.category))
            is OrderAheadMenuEvent.CategoryGroupSelected ->
                runCartAction(Action.GetCategoryGroupData(event.categoryGroup))
            is OrderAheadMenuEvent.CartItemSelected -> runCartAction(Action.RefreshCartTotal(DateFactory.now().time))
            is OrderAheadMenuEvent.BackPressed -> Reducer.from { state ->
                (state.menuConfiguration as? MenuConfiguration.PagedList)?.let { browser ->
                    // With one page or none left, back leaves the screen; otherwise it steps back
                    // one page.
                    if (browser.pages.size <= 1) {
                        // Calling emitNavigationEvent sends Back at once. Only that side effect is
                        // used here; the reducer it returns is not, and the state stays as it was.
                        emitNavigationEvent(MenuNavigationEvent.Back)
                        // Because the state is unchanged, distinctUntilChanged suppresses it.
                        state
                    } else {
                        // Drops the last page and moves the index back by one. For example, pages
                        // [a, b, c] at index 2 become [a, b] at index 1.
                        OrderAheadMenuViewState.copy(
                            state,
                            MenuConfiguration.PagedList.of(
                                browser.pages.dropLast(1),
                                browser.pageIndex - 1
                            ),
                            null, false, null, null, null, 62
                        )
                    }
                } ?: run {
                    // A grid menu has no pages to step back through, so back always leaves the
                    // screen.
                    emitNavigationEvent(MenuNavigationEvent.Back)
                    // The state is left unchanged, as in the single-page case.
                    state
                }
            }
            is OrderAheadMenuEvent.ReviewOrderClicked -> emitNavigationEvent(MenuNavigationEvent.ReviewOrder())
            is OrderAheadMenuEvent.ReviewOrderRequested ->
                emitNavigationEvent(MenuNavigationEvent.ReviewOrder(event.order))
            is OrderAheadMenuEvent.DialogDismissed -> Reducer.from { OrderAheadMenuViewState.copy(it, null, null, false, null, null, null, 55) }
        }

    /**
     * UnrecoverableError, GridSuccess and Idle (no delivery address) build a fresh state that
     * ignores the previous one. Every other result copies the previous state.
     */
    private fun actionResultToReducer(result: Result): Observable<Reducer> =
        when (result) {
            is Result.UnrecoverableError -> Reducer.from { OrderAheadMenuViewState.Companion.error(result.text) }
            is Result.GridSuccess -> Reducer.from {
                // Builds a fresh state that discards the previous one, including any pages, dialog
                // or message. Loading is set to false, and the review order state comes from the
                // result's cart total.
                OrderAheadMenuViewState(
                    result.menuConfiguration,
                    result.title,
                    false,
                    null,
                    null,
                    ReviewOrderState.from(result.cartTotal),
                    0
                )
            }
            is Result.Idle -> Reducer.from {
                // Builds a fresh grid state with no pages and the text requiring a delivery
                // address. The doOnNext below asks for the delivery address picker when this
                // reducer is emitted, before the scan applies it.
                OrderAheadMenuViewState(
                    MenuConfiguration.Grid(
                        null,
                        ConveyancePickerData(false, true),
                        MenuMessage(null, true, 1),
                        null,
                        9
                    ),
                    null, false, null,
                    FlexText.ofResource(R.string.levelup_order_ahead_add_delivery_address_required),
                    null, 46
                )
            }.doOnNext { emitNavigationEvent(MenuNavigationEvent.ShowDeliveryAddressPicker) }
            is Result.MissingMenu -> Reducer.from { state ->
                OrderAheadMenuViewState.copy(
                    state,
                    MenuConfiguration.Grid(
                        null,
                        ConveyancePickerData(true, true, 1),
                        MenuMessage(result.locationName, true),
                        null,
                        9
                    ),
                    null, false, null,
                    FlexText.ofResource(R.string.levelup_order_ahead_menu_missing),
                    ReviewOrderState.Hidden,
                    2
                )
            }
            is Result.NoNearbyLocations -> Reducer.from { state ->
                OrderAheadMenuViewState.copy(
                    state,
                    MenuConfiguration.Grid(
                        null,
                        ConveyancePickerData(false, true),
                        MenuMessage(result.addressName, true),
                        null,
                        9
                    ),
                    null, false, null,
                    FlexText.ofResource(R.string.levelup_locations_list_none_nearby),
                    ReviewOrderState.Hidden,
                    2
                )
            }
            is Result.ItemsInCartError -> Reducer.from { state ->
                val reason = result.reason
                // Chooses the dialog from the reason. RecreateOrder and MenuExpired get their own
                // dialogs, and every other reason gets the generic clear-cart dialog. These are
                // the same reason kinds that ChangesConfirmed handles when the user accepts.
                OrderAheadMenuViewState.copy(
                    state,
                    null, null, false,
                    when (reason) {
                        is ChangeRequiredReason.RecreateOrder ->
                            OrderAheadDialogFactory.createRecreateOrderDialog(reason.suggestedOrder)
                        is ChangeRequiredReason.MenuExpired ->
                            OrderAheadDialogFactory.createMenuExpiredDialog(reason.cartConveyance)
                        else -> OrderAheadDialogFactory.createClearCartDialog(reason)
                    },
                    null, null, 51
                )
            }
            is Result.OrderRecreated -> Reducer.from { withReviewOrderStep(it, result.cartTotal, true) }
            is Result.CartTotalRefreshed -> Reducer.from { withReviewOrderStep(it, result.cartTotal) }
            is Result.ListSuccess -> Reducer.from { appendCategoryPage(it, result.nextPage) }
            is Result.Loading -> Reducer.from { OrderAheadMenuViewState.copy(it, null, null, true, null, null, null, 51) }
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * Moves the review order button to the given step.
     *
     * @param[state] The current view state
     * @param[step] The step to transition the review order button to
     * @param[error] Whether the step was reached through an error, which also ends loading
     */
    private fun withReviewOrderStep(state: OrderAheadMenuViewState, step: Int, error: Boolean = false): OrderAheadMenuViewState {
        // The value passed in goes through ReviewOrderState.from. OrderRecreated and
        // CartTotalRefreshed both pass their result's cartTotal.
        val reviewOrderState = ReviewOrderState.from(step)
        // Loading is kept only if it was already on and error is false. For example, loading true
        // with error true gives false, and loading true with error false stays true.
        // OrderRecreated passes true, so that result always ends loading.
        return OrderAheadMenuViewState.copy(
            state, null, null, state.loading && !error, null, null, reviewOrderState, 27
        )
    }

    /**
     * Adds the given [page] to a browsing menu. A grid menu can't show pages, so it results in an
     * error state instead.
     */
    private fun appendCategoryPage(state: OrderAheadMenuViewState, page: MenuResult): OrderAheadMenuViewState {
        // Copying the configuration into a local val lets the when below smart-cast it.
        val configuration = state.menuConfiguration
        // For a grid, the result is a full error state with the generic message. For a paged list,
        // the page is appended and the index advanced: pages [a] at index 0 become [a, p] at index
        // 1. Any other configuration is returned unchanged.
        return when (configuration) {
            is MenuConfiguration.Grid ->
                OrderAheadMenuViewState.Companion.error(FlexText.ofResource(R.string.levelup_error_dialog_msg_generic))
            is MenuConfiguration.PagedList -> OrderAheadMenuViewState.copy(
                state,
                MenuConfiguration.PagedList.of(
                    configuration.pages + page,
                    configuration.pageIndex + 1
                ),
                null, false, null, null, null, 58
            )
            else -> state
        }
    }

    /** Transforms the previous view state into the next one. */
    private class Reducer private constructor(val reduce: (OrderAheadMenuViewState) -> OrderAheadMenuViewState) {

        /**
         * Because the constructor is private, from is the only way this class creates a Reducer.
         */
        companion object {
            /**
             * Wraps the function in a single-item Observable. This lets plain state changes and
             * multi-result cart actions both fit the flatMap in viewStates.
             */
            fun from(func: (OrderAheadMenuViewState) -> OrderAheadMenuViewState): Observable<Reducer> =
                Observable.just(Reducer { previousViewState -> func(previousViewState) })
        }
    }
}
