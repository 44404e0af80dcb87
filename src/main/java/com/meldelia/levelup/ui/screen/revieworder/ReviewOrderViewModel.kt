/*
 * Keeps the review order screen's state in three fields (the loaded data, an inline error and the
 * phone number) and rebuilds the whole view state from them in render after every change.
 * Construction starts load, which zips the cart, its configuration and the cards, then adds the
 * cart's location and, once, the user's phone. Each later event either sends a one-shot navigation
 * event or writes one piece through the repository and re-renders from the result. Repository work
 * runs on the io scheduler and reports on the main thread, and every subscription sits in one
 * CompositeSubscription that onCleared clears.
 */
package com.meldelia.levelup.ui.screen.revieworder

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.feature.orderahead.presenter.config.ConfigValues
import com.meldelia.levelup.feature.orderahead.presenter.config.DateValues
import com.meldelia.levelup.feature.orderahead.presenter.config.MonetaryValues
import com.meldelia.levelup.feature.orderahead.presenter.config.TextValues
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.amount.FormattedAmount
import com.meldelia.levelup.ui.screen.common.ResourceProvider
import com.meldelia.levelup.ui.screen.money.MoneyFormatter
import com.meldelia.levelup.ui.screen.revieworder.data.ReviewOrderRepository
import rx.Observable
import rx.subscriptions.CompositeSubscription
import java.util.Date

/**
 * Loads the cart, its location and configuration and the user's cards, turns them into the rows
 * of the review order screen, and handles the screen's events.
 */
class ReviewOrderViewModel(
    private val repository: ReviewOrderRepository,
    private val moneyFormatter: MoneyFormatter,
    private val resources: ResourceProvider,
    private val schedulers: Schedulers
) : ViewModel() {

    /** The state to render. */
    val viewState = MutableLiveData<ReviewOrderViewState>()

    /** Requests to leave the screen or open another one. */
    val events = MutableLiveData<NavigationEvent>()

    /**
     * Holds every running load or write; clearing it in onCleared unsubscribes them, so no
     * callback reaches the state after the view model is gone.
     */
    private val subscriptions = CompositeSubscription()

    /** The loaded data, null until the first load finishes. */
    private var data: Data? = null

    /** An error to show inline; the launch intent's message is the first one. */
    private var inlineError: String? = repository.errorMessage

    /** The phone number as the user typed it, null until it is loaded or typed. */
    private var phoneNumber: String? = null

    /**
     * Loading starts as soon as the view model is built, so the repository must be usable at
     * construction and the first view state is Loading.
     */
    init {
        load()
    }

    /** Handles an event from the screen. */
    fun dispatchEvent(event: ReviewOrderEvent) {
        when (event) {
            is ReviewOrderEvent.AddPaymentCardClicked -> navigate(NavigationEvent.AddCard)
            is ReviewOrderEvent.DollarTipClicked -> navigate(NavigationEvent.DollarTip)
            is ReviewOrderEvent.CartItemClicked ->
                data?.cartItems?.firstOrNull { it.id == event.itemId }?.let {
                    navigate(NavigationEvent.CartItemSelected(it))
                }
            is ReviewOrderEvent.UpsellItemSelected ->
                navigate(NavigationEvent.MenuItemSelected(event.item.id))
            is ReviewOrderEvent.PhoneNumberChanged -> {
                // The phone number lives only in this field, not in the cart configuration; render
                // checks it again against the contact info requirement.
                phoneNumber = event.phoneNumber
                render()
            }
            is ReviewOrderEvent.InstructionsChanged ->
                updateConfiguration(TextValues(event.instructions))
            is ReviewOrderEvent.PercentTipChanged ->
                updateConfiguration(MonetaryValues(event.tip))
            is ReviewOrderEvent.DollarTipChanged ->
                updateConfiguration(MonetaryValues(MonetaryValue(parseCents(event.tipDisplay))))
            is ReviewOrderEvent.ReadyDaySelected -> updateConfiguration(DateValues(event.date))
            is ReviewOrderEvent.ReadyTimeSelected -> updateConfiguration(DateValues(event.date))
            is ReviewOrderEvent.CardPromoted -> promoteCard(event.card)
            is ReviewOrderEvent.PaymentCardAdded -> reloadCards()
            is ReviewOrderEvent.CardRequestCancelled -> render()
            is ReviewOrderEvent.ClearCartClicked -> clearCart()
            is ReviewOrderEvent.RetryClicked -> {
                // Cleared first so that a successful reload renders without the old error row.
                inlineError = null
                load()
            }
            is ReviewOrderEvent.InlineError -> {
                inlineError = event.errorMessage
                render()
            }
        }
    }

    override fun onCleared() {
        subscriptions.clear()
        super.onCleared()
    }

    /**
     * Sends [event] to the observers and clears it, so an observer added later (the screen adds
     * one on every start) does not receive it again.
     */
    private fun navigate(event: NavigationEvent) {
        events.value = event
        events.value = null
    }

    private fun load() {
        // Copies the current state and swaps only its status, so on retry the old rows stay
        // visible while loading.
        viewState.value = (viewState.value ?: ReviewOrderViewState()).copy(error = ReviewOrderError.Loading.INSTANCE)
        // zip emits one Data for each triple of cart, configuration and cards; an error in any of
        // them fails the whole load and lands in showLoadError.
        subscriptions.add(
            Observable.zip(
                repository.getCartItems(),
                repository.getConfiguration(),
                repository.getCards()
            ) { cartItems, configuration, cards -> Data(cartItems, configuration, cards, null) }
                .flatMap { loaded ->
                    val locationId = loaded.configuration.cartLocationId
                    // With no cart location the lookup is skipped; a failed lookup is swallowed by
                    // onErrorReturn, and render then leaves out the ready time row.
                    if (locationId == null) {
                        Observable.just(loaded)
                    } else {
                        repository.getLocation(locationId)
                            .map { loaded.copy(location = it) }
                            .onErrorReturn { loaded }
                    }
                }
                .flatMap { loaded ->
                    if (phoneNumber != null) {
                        // A number that is already known, whether loaded earlier or typed by the
                        // user, is kept, so a retry never overwrites what the user typed.
                        Observable.just(loaded)
                    } else {
                        repository.getUser()
                            .map { user ->
                                phoneNumber = user.phone
                                // phoneNumber is set before the data reaches render; an empty or
                                // failing user stream leaves it null and still passes the data on.
                                loaded
                            }
                            .defaultIfEmpty(loaded)
                            .onErrorReturn { loaded }
                    }
                }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ loaded ->
                    data = loaded
                    render()
                }, { showLoadError() })
        )
    }

    /**
     * Refetches only the cards; while no data is loaded the copy stays null and render returns
     * without drawing.
     */
    private fun reloadCards() {
        subscriptions.add(
            repository.getCards()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ cards ->
                    data = data?.copy(cards = cards)
                    // A successful reload removes any inline error, including the one a failed
                    // promotion set.
                    inlineError = null
                    render()
                }, { showLoadError() })
        )
    }

    /**
     * On success the cards are fetched again rather than patched, so every card's isPromoted flag
     * comes from the server. On failure the promotion error shows inline and the list stays as it
     * was.
     */
    private fun promoteCard(card: CreditCard) {
        subscriptions.add(
            repository.promoteCard(card)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ reloadCards() }, {
                    inlineError = resources.getString(R.string.levelup_order_ahead_review_order_promote_card_error)
                    render()
                })
        )
    }

    /**
     * Instruction, tip and ready date changes all come here. The configuration the repository
     * returns replaces the cached one, and render then recomputes the tip and total from it.
     */
    private fun updateConfiguration(values: ConfigValues) {
        subscriptions.add(
            repository.updateConfiguration(values.toContentValues())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ configuration ->
                    data = data?.copy(configuration = configuration)
                    render()
                }, { showLoadError() })
        )
    }

    private fun clearCart() {
        subscriptions.add(
            repository.clearCart()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ navigate(NavigationEvent.Back) }, { showLoadError() })
        )
    }

    private fun showLoadError() {
        inlineError = resources.getString(R.string.levelup_generic_error)
        // Before any data exists, render would return at once, so here the rows are replaced by a
        // single error row. With data, render adds the error row above the normal rows.
        if (data == null) {
            viewState.value = (viewState.value ?: ReviewOrderViewState()).copy(
                items = listOf(ReviewOrderItem.ErrorItem(inlineError!!)),
                error = ReviewOrderError.InlineError(inlineError!!)
            )
        } else {
            render()
        }
    }

    /** Builds the rows and the form state from the loaded data. */
    private fun render() {
        // Nothing renders until the first load succeeds; events that arrive earlier only change
        // the fields.
        val loaded = data ?: return
        val configuration = loaded.configuration
        val dollarTipping = resources.getBoolean(R.bool.levelup_is_order_ahead_dollar_tipping_enabled)
        val contactInfo = resources.getBoolean(R.bool.levelup_is_order_ahead_contact_info_enabled)
        val contactInfoRequired = resources.getBoolean(R.bool.levelup_is_order_ahead_contact_info_required)

        val subtotal = loaded.cartItems.map { it.amount.amount }.sum()
        // The same rule as the order that is submitted: a dollar tip when one is set, else the
        // percent of the subtotal, truncated.
        val tipDollars = configuration.tipDollars
        val tip: TipAmount
        val tipAmount: Long
        // A set dollar tip wins even when it is 0, in which case it shows as NoTip and the percent
        // is ignored. For example, a dollar tip of 200 with 15 percent also set gives a tip of
        // 200.
        if (tipDollars != null) {
            tipAmount = tipDollars.amount
            tip = if (tipAmount > 0) TipAmount.Monetary(tipAmount) else TipAmount.NoTip.INSTANCE
        } else {
            // Integer division truncates: a subtotal of 1250 at 15 percent gives 18750 / 100 =
            // 187, so the total is 1437.
            tipAmount = subtotal * configuration.tipPercent / PERCENT
            tip = if (configuration.tipPercent > 0) TipAmount.Percent(configuration.tipPercent) else TipAmount.NoTip.INSTANCE
        }
        val total = subtotal + tipAmount

        val items = mutableListOf<ReviewOrderItem>()
        inlineError?.let { items.add(ReviewOrderItem.ErrorItem(it)) }
        // The ready time row appears only with a loaded location; without a selected ready date it
        // shows the current time.
        loaded.location?.let { location ->
            items.add(
                ReviewOrderItem.ReadyTimeItem(
                    location.name ?: "",
                    formatAddress(location),
                    configuration.getSelectedReadyDate() ?: Date()
                )
            )
        }
        // The contact rows depend only on this switch; the required switch is checked separately
        // when the status is chosen.
        if (contactInfo) {
            items.add(ReviewOrderItem.HeaderItem(titleResId = R.string.levelup_order_ahead_review_order_contact_info))
            items.add(ReviewOrderItem.PhoneNumberItem(phoneNumber ?: ""))
        }
        items.add(ReviewOrderItem.HeaderItem(titleResId = R.string.levelup_order_ahead_review_order_summary))
        loaded.cartItems.forEach { cartItem ->
            items.add(
                ReviewOrderItem.CartItem(
                    cartItem.id ?: 0L,
                    cartItem.name,
                    amount(cartItem.amount.amount),
                    cartItem.description
                )
            )
        }
        items.add(
            ReviewOrderItem.SpecialInstructionsItem(configuration.specialInstructions ?: "", null)
        )
        items.add(ReviewOrderItem.HeaderItem(titleResId = R.string.levelup_order_ahead_review_order_payment))
        loaded.cards.forEach { items.add(ReviewOrderItem.CreditCardItem(it)) }
        items.add(ReviewOrderItem.AddPaymentCardItem)
        items.add(
            ReviewOrderItem.AmountItem(
                resources.getString(R.string.levelup_order_ahead_review_order_subtotal), amount(subtotal), 2
            )
        )
        // With dollar tipping on, the row shows the tip amount; otherwise TotalItem.create gets
        // the percent along with the same formatted tip.
        items.add(
            if (dollarTipping) {
                ReviewOrderItem.TipAmountItem(moneyFormatter.format(tipAmount))
            } else {
                ReviewOrderItem.TotalItem.create(configuration.tipPercent, moneyFormatter.format(tipAmount))
            }
        )
        items.add(
            ReviewOrderItem.AmountItem(
                resources.getString(R.string.levelup_order_ahead_review_order_total), amount(total), 16
            )
        )

        // The first matching case wins. For example, cards with none promoted plus a blank
        // required phone give PaymentCardRequired, so the phone is asked for only after a card is
        // promoted.
        val status: ReviewOrderError = when {
            inlineError != null -> ReviewOrderError.InlineError(inlineError!!)
            loaded.cards.isEmpty() -> ReviewOrderError.AddCardRequired.INSTANCE
            loaded.cards.none { it.isPromoted } -> ReviewOrderError.PaymentCardRequired.INSTANCE
            contactInfoRequired && phoneNumber.isNullOrBlank() -> ReviewOrderError.Companion.contactInfoRequiredError()
            else -> ReviewOrderError.ReadyToSubmit.INSTANCE
        }

        // A fresh state replaces the old one and ends Loading; the tip carries the formatted
        // total, not the tip alone.
        viewState.value = ReviewOrderViewState(
            items = items,
            cartItems = loaded.cartItems,
            error = status,
            tip = ReviewOrderViewState.Tip(tip, moneyFormatter.format(total)),
            phoneNumber = phoneNumber,
            total = amount(total)
        )
    }

    private fun amount(cents: Long): FormattedAmount = FormattedAmount(cents, moneyFormatter.format(cents))

    /**
     * Drops null and blank parts before joining, so a street and region with a blank locality read
     * as "street, region" with no empty gap.
     */
    private fun formatAddress(location: Location): String =
        listOfNotNull(location.streetAddress, location.locality, location.region)
            .filter { it.isNotBlank() }
            .joinToString(", ")

    /** The data the screen is built from. */
    private data class Data(
        val cartItems: List<OrderAheadCartItem>,
        val configuration: OrderAheadConfiguration,
        val cards: List<CreditCard>,
        val location: Location?
    )

    private companion object {
        // PERCENT is the divisor for percent tips. parseCents keeps only digits, so "$2.50" gives
        // 250 and "$1,000.00" gives 100000; text without digits gives 0.
        const val PERCENT = 100L

        /** The cents in a displayed amount such as "$2.50": its digits, read as one number. */
        fun parseCents(display: String): Long = display.filter { it.isDigit() }.toLongOrNull() ?: 0L
    }
}
