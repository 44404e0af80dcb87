/*
 * Gathers the screen's data behind one object: cart, configuration and user come from the
 * order-ahead store, the location from the cart store, and the cards and their promotion from the
 * credit card store. The cart, configuration and user reads take only the first value, so each
 * emits the stored snapshot and completes, which lets the view model's zip and flatMap finish
 * once. errorMessage is passed through for the view model to show on open.
 */
package com.meldelia.levelup.ui.screen.revieworder.data

import android.content.ContentValues
import android.content.Context
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.User
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.data.repository.CartRepository
import com.meldelia.levelup.data.repository.CreditCardRepository
import com.meldelia.levelup.data.repository.OrderAheadRepository
import rx.Observable

/**
 * The data of the review order screen: the cart and its configuration (from the content
 * provider), the cart's location, the user, and the user's cards (from the API).
 *
 * @param errorMessage an error to show when the screen opens, or null.
 */
class ReviewOrderRepository(context: Context, val errorMessage: String?) {

    private val orderAheadRepository = OrderAheadRepository(context.applicationContext)
    private val creditCardRepository = CreditCardRepository(context)
    private val cartRepository = CartRepository(context.applicationContext)

    /** The items in the cart, as stored now. */
    fun getCartItems(): Observable<List<OrderAheadCartItem>> = orderAheadRepository.cartItems.take(1)

    /** The configuration of the cart, as stored now. */
    fun getConfiguration(): Observable<OrderAheadConfiguration> =
        orderAheadRepository.orderAheadConfiguration.take(1)

    /** The stored location with [id]. */
    fun getLocation(id: Long): Observable<Location> = cartRepository.getLocation(id)

    /** The current user. */
    fun getUser(): Observable<User> = orderAheadRepository.currentUser.take(1)

    /** The user's cards; an unsuccessful response is an error. */
    fun getCards(): Observable<List<CreditCard>> =
        creditCardRepository.fetchCards().map { response ->
            if (!response.isSuccessful) {
                // Throwing inside map becomes the stream's error, which the view model shows as a
                // load error; the message carries the HTTP status.
                throw IllegalStateException("Cards could not be loaded: HTTP ${response.code()}")
            }
            // A successful response with no body counts as no cards, which the view model reports
            // as AddCardRequired.
            response.body() ?: emptyList()
        }

    /** Makes [card] the card that pays. */
    fun promoteCard(card: CreditCard): Observable<CreditCard> = creditCardRepository.promoteCard(card)

    /** Writes [values] to the cart configuration and returns the configuration. */
    fun updateConfiguration(values: ContentValues): Observable<OrderAheadConfiguration> =
        orderAheadRepository.refreshConfiguration(values)

    /** Empties the cart. */
    fun clearCart(): Observable<Unit> = Observable.fromCallable { orderAheadRepository.clearCart() }
}
