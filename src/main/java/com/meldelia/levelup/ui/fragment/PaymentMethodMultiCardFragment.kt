/*
 * Shows the user's stored credit cards, lets them make one the default or remove it, and shows the
 * current payment preference. onViewCreated builds a CreditCardProcessor over a CardRepository,
 * wires the add and change-preference buttons, starts a loader for the payment method and loads
 * the cards. onResume queues a payment-method refresh through LevelUpWorkerFragment and reloads
 * the cards. Each card action goes through useCase.process, is filtered by result type, observed
 * on the main thread and kept in a CompositeSubscription that is cleared in onPause. Views come
 * from findViewCached, whose cache is emptied in onDestroyView.
 */
package com.meldelia.levelup.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.PaymentPreferenceType
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod
import com.meldelia.levelup.core.net.RequestFactory
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory
import com.meldelia.levelup.core.storage.provider.ProviderUris
import com.meldelia.levelup.data.repository.CardRepository
import com.meldelia.levelup.cards.CreditCardProcessor
import com.meldelia.levelup.rx.SchedulersProvider
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.util.IntentFactory
import com.meldelia.levelup.ui.loader.PaymentMethodLoader
import com.meldelia.levelup.ui.orderahead.CreditCardAdapter
import java.util.HashMap
import rx.subscriptions.CompositeSubscription

/**
 * Fragment that provides the user with the ability to choose from several different stored
 * credit card options.
 */
open class PaymentMethodMultiCardFragment : AbstractContentFragment() {
    /****************
     * UI instances *
     */

    internal val changePreferenceButton: View
        get() = findViewCached(R.id.levelup_fragment_payment_method_multicard_change_payment_preference_method_button) as LinearLayout

    /**
     * findViewCached returns null when the fragment has no view, and casting that null to a
     * non-null RecyclerView throws, so this getter is only usable between onCreateView and
     * onDestroyView. The same holds for changePreferenceButton.
     */
    private val recyclerView: RecyclerView
        get() = findViewCached(R.id.levelup_fragment_payment_method_multicard_recycler_view) as RecyclerView

    /******************
     * Data instances *
     */

    internal var paymentMethod: AbstractPaymentMethod? = null

    /**
     * A new adapter is assigned on every showCreditCards call, so reading this before the first
     * card list arrives throws an uninitialized-property exception.
     */
    protected lateinit var adapter: CreditCardAdapter

    /**
     * Assigned in onViewCreated; loadCreditCards, updateCard and removeCard all depend on it, so
     * none may run earlier.
     */
    protected lateinit var useCase: CreditCardProcessor

    /**
     * Subscriptions that are cleared when the fragment pauses.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Handed to every new CreditCardAdapter. Selecting a card opens a three-option dialog, while a
     * delete event from the adapter removes the card straight away, without that dialog.
     */
    private val cardActionListener: CreditCardAdapter.CreditCardEventsListener = object : CreditCardAdapter.CreditCardEventsListener {
        override fun onCardSelected(card: CreditCard) {
            AlertDialog.Builder(requireContext())
                    .setPositiveButton(getString(R.string.levelup_multicard_dialog_option_default),
                            SetDefaultCardClickListener(this@PaymentMethodMultiCardFragment, card))
                    .setNeutralButton(getString(R.string.levelup_multicard_dialog_option_cancel),
                            CancelClickListener)
                    .setNegativeButton(getString(R.string.levelup_multicard_dialog_option_remove),
                            RemoveCardClickListener(this@PaymentMethodMultiCardFragment, card))
                    .create()
                    .run {
                        // The buttons are looked up only after show(), because the dialog builds
                        // its views when it is first shown. Before that, getButton would give null
                        // and the !! below would throw.
                        show()
                        getButton(DialogInterface.BUTTON_POSITIVE)!!.centerButton()
                        getButton(DialogInterface.BUTTON_NEGATIVE)!!.centerButton()
                        getButton(DialogInterface.BUTTON_NEUTRAL)!!.centerButton()
                    }
        }

        // This is the same removal path as the dialog's remove option, so it also leads to the
        // payment-method-updated dialog when a different card is left as the default.
        override fun onCardDeleted(card: CreditCard) {
           removeCard(card)
        }
    }

    /**
     * Cache of views looked up by ID.
     */
    private var viewsById: HashMap<Int, View?>? = null

    /**
     * Helper function to set the layout params of buttons to be centered within the parent view.
     */
    private fun Button.centerButton() {
        // This assumes the button sits in a LinearLayout, as the dialog's button bar does here;
        // any other parent's params would throw a ClassCastException. Assigning the params back
        // makes the gravity change take effect.
        val layoutParams = this.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        this.layoutParams = layoutParams
    }

    /**
     * Loader callbacks for the user's payment method.
     */
    protected inner class PaymentMethodLoaderCallbacks : LoaderManager.LoaderCallbacks<AbstractPaymentMethod> {
        override fun onLoadFinished(
                loader: Loader<AbstractPaymentMethod>, paymentMethod: AbstractPaymentMethod?) {
            // The result is kept on the fragment so that ChangePreferenceClickListener can pass
            // the current preference type on.
            this@PaymentMethodMultiCardFragment.paymentMethod = paymentMethod

            if (this@PaymentMethodMultiCardFragment.paymentMethod != null) {
                // The button is visible only when a payment method exists and the
                // levelup_enable_payment_preference_selection flag is true; a null method always
                // hides it.
                changePreferenceButton.visibility = if (resources
                                .getBoolean(R.bool.levelup_enable_payment_preference_selection)) View.VISIBLE else View.GONE
            } else {
                changePreferenceButton.visibility = View.GONE
            }

            // Content is revealed once the loader answers, even when the answer is null, which
            // ends the hidden state set in onViewCreated.
            setContentShown(true)

            if (paymentMethod != null) {
                val preference = findViewCached(R.id.levelup_fragment_payment_method_multicard_preference) as TextView
                // The !! throws if a loaded method has no preference type. Enum values other than
                // the three listed clear the label text.
                when (paymentMethod.paymentPreferenceType!!) {
                    PaymentPreferenceType.INSTANT_BILLING -> preference.text = getString(
                            R.string.levelup_payment_method_label_preference_type_instant_billing)
                    PaymentPreferenceType.MONTHLY_BILLING -> preference.text = getString(
                            R.string.levelup_payment_method_label_preference_type_monthly_billing)
                    PaymentPreferenceType.PRELOAD -> preference.text = getString(
                            R.string.levelup_payment_method_label_preference_type_preload)
                    else -> preference.text = null
                }
            }
        }

        /**
         * Called only when the loader manager has no loader under loaderId yet.
         */
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<AbstractPaymentMethod> {
            return PaymentMethodLoader(requireContext())
        }

        override fun onLoaderReset(loader: Loader<AbstractPaymentMethod>) {

        }
    }

    /**
     * Click listener for adding a new payment method.
     */
    class AddPaymentMethodClickListener(
            private val fragment: PaymentMethodMultiCardFragment) : View.OnClickListener {
        /**
         * The target activity is resolved by IntentFactory from a string resource rather than a
         * class reference.
         */
        override fun onClick(v: View) {
            fragment.startActivity(IntentFactory
                    .getActivityIntent(fragment.requireContext(),
                            R.string.levelup_activity_add_card))
        }
    }

    /**
     * Click listener for changing payment preferences.
     */
    class ChangePreferenceClickListener(
            private val fragment: PaymentMethodMultiCardFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // The value is null when no payment method has loaded yet, and that null is passed on
            // to whichever selection activity is started.
            val selectedPreferenceType = if (fragment.paymentMethod != null) {
                fragment.paymentMethod!!.paymentPreferenceType
            } else {
                null
            }

            // A resource flag picks the auto-reload variant; both branches put the same preference
            // type into the intent.
            if (fragment.resources.getBoolean(
                            R.bool.levelup_enable_payment_preference_selection_auto_reload)) {
                val selectPreferenceIntent = IntentFactory.getActivityIntent(fragment.requireContext(),
                        R.string.levelup_activity_select_payment_preference_auto_reload)
                SelectPaymentPreferenceAutoReloadActivity.putPaymentPreferenceType(selectPreferenceIntent,
                        selectedPreferenceType)
                fragment.startActivity(selectPreferenceIntent)
            } else {
                val selectPreferenceIntent = IntentFactory
                        .getActivityIntent(fragment.requireContext(),
                                R.string.levelup_activity_select_payment_preference)
                SelectPaymentPreferenceActivity.putPaymentPreferenceType(selectPreferenceIntent, selectedPreferenceType)
                fragment.startActivity(selectPreferenceIntent)
            }
        }
    }

    /**
     * Dialog click listener that makes the card the default card.
     */
    class SetDefaultCardClickListener(
            private val fragment: PaymentMethodMultiCardFragment,
            private val card: CreditCard) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The dialog is not dismissed explicitly here; the card list is reloaded once the
            // promotion result arrives.
            fragment.updateCard(card)
        }
    }

    /**
     * Dialog click listener that removes the card.
     */
    class RemoveCardClickListener(
            private val fragment: PaymentMethodMultiCardFragment,
            private val card: CreditCard) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The removal result, not this click, decides whether the follow-up dialog appears.
            fragment.removeCard(card)
        }
    }

    /**
     * Dialog click listener that closes the card options dialog.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Dialog click listener that closes the payment method updated dialog.
     */
    object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.levelup_fragment_payment_method_multicard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content stays hidden until PaymentMethodLoaderCallbacks.onLoadFinished runs.
        setContentShown(false)
        val cardRepository = CardRepository(requireContext())
        // This must run before loadCreditCards at the end of this method, which calls
        // useCase.process.
        useCase = CreditCardProcessor(cardRepository, schedulers)
        val addPaymentMethod = findViewCached(R.id.levelup_fragment_payment_method_multicard_add_payment_method_button) as TextView

        addPaymentMethod.setOnClickListener(AddPaymentMethodClickListener(this))
        changePreferenceButton.setOnClickListener(ChangePreferenceClickListener(this))
        // initLoader reuses an existing loader with the same id, so a recreated view gets the
        // cached payment method instead of starting a new load.
        loaderManager.initLoader(loaderId, null, PaymentMethodLoaderCallbacks())

        loadCreditCards()

    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes every pending card operation, so no result reaches the UI while paused. A
        // promotion or removal still in flight loses its UI follow-up, although onResume reloads
        // the list.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // A new request factory and request are built on every resume, so the payment method is
        // refreshed each time the fragment comes back.
        val factory = PaymentMethodRequestFactory(requireContext(), RequestFactory())

        val paymentMethodRequest = factory.paymentMethodRequest
        LevelUpWorkerFragment.addFragment(requireFragmentManager(), paymentMethodRequest,
                PaymentMethodRefreshCallback(paymentMethodRequest),
                ProviderUris.getUri(requireContext()), null, null)

        // On first display this runs after the call in onViewCreated, so two loads are started;
        // each one simply replaces the adapter.
        loadCreditCards()
    }

    /**
     * Loads all previously stored credit cards.
     */
    protected fun loadCreditCards() {
        // ofType drops every result except CardsLoaded. Without first(), the subscription stays
        // active until onPause, so any later CardsLoaded on this stream also redraws the list.
        val subscription = useCase.process(CreditCardProcessor.CreditCardAction.RefreshCardsAction.INSTANCE)
                .ofType(CreditCardProcessor.CreditCardResult.CardsLoaded::class.java)
                .observeOn(schedulers.mainThread())
                .subscribe {
                    showCreditCards(it.cards)
                }
        subscriptions.add(subscription)
    }

    /**
     * Invoked when cards have been loaded.
     */
    protected fun showCreditCards(creditCardList: List<CreditCard>) {
        // The adapter and the layout manager are rebuilt from scratch on each load instead of
        // updating the existing list.
        adapter = CreditCardAdapter(creditCardList, cardActionListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Update a user's default card preference.
     */
    protected fun updateCard(newDefaultCard: CreditCard) {
        // After a promotion the whole list is reloaded rather than patched, so the new default
        // shows up as the repository reports it.
        val subscription = useCase.process(CreditCardProcessor.CreditCardAction.PromoteCardAction(newDefaultCard))
                .ofType(CreditCardProcessor.CreditCardResult.CardPromoted::class.java)
                .observeOn(schedulers.mainThread())
                .subscribe {
                    loadCreditCards()
                }
        subscriptions.add(subscription)
    }

    /**
     * Remove a credit card.
     */
    protected fun removeCard(card: CreditCard) {
        val subscription = useCase.process(CreditCardProcessor.CreditCardAction.DeleteCardAction(card))
                .ofType(CreditCardProcessor.CreditCardResult.CardsLoaded::class.java)
                .observeOn(schedulers.mainThread())
                .first()
                .subscribe {
                    showCreditCards(it.cards)
                    // The promoted card is read from the new list, so the dialog names the card
                    // that is now the default.
                    val promotedCard = it.cards.firstOrNull { it.isPromoted }
                    // The dialog appears only if the card is really gone and a promoted card
                    // remains. For example, removing the card ending 1234 while the card ending
                    // 5678 is promoted shows a message with both last-four values.
                    if (isCardRemoved(card, it.cards) && promotedCard != null) {
                        AlertDialog.Builder(requireContext())
                                .setPositiveButton(getString(R.string.levelup_generic_ok), OkClickListener)
                                .setTitle(R.string.levelup_multicard_dialog_title_payment_method_updated)
                                .setMessage(getString(R.string.levelup_multicard_dialog_body_payment_method_updated, card.last4, promotedCard.last4))
                                .create().run {
                                    show()
                                    getButton(DialogInterface.BUTTON_POSITIVE)!!.centerButton()
                                }
                    }
                }
        subscriptions.add(subscription)


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views cached from the old hierarchy would otherwise be returned after the view is
        // recreated.
        viewsById?.clear()
    }


    /**
     * These values belong to the class, so every instance shares one loader id and one scheduler
     * set, each created once per process.
     */
    companion object {
        /**
         * Loader ID for retrieving the payment method.
         */
        private val loaderId = IdGenerator.generateId()

        /**
         * An object that determines threading.
         */
        private val schedulers: Schedulers = SchedulersProvider.getSchedulers()

        /**
         * Returns true if [card] is no longer in [cardList].
         */
        fun isCardRemoved(card: CreditCard, cardList: List<CreditCard>): Boolean = cardList.none { it.bin == card.bin && it.last4 == card.last4 }

    }

    /**
     * Cached lookup of views in this fragment's view.
     *
     * @param id the ID of the view.
     * @return the view, or null if this fragment has no view.
     */
    fun findViewCached(id: Int): View? {
        // The map is created on first use and then kept; onDestroyView empties it but never sets
        // it back to null.
        if (viewsById == null) {
            viewsById = HashMap()
        }
        // A missing key and a stored null both read as null, so either case triggers a fresh
        // lookup.
        var view: View? = viewsById!![id]
        if (view == null) {
            // With no fragment view, null is returned and nothing is cached, so a later call tries
            // again.
            if (this.view == null) {
                return null
            }

            view = this.view!!.findViewById(id)

            // A null lookup result is stored too, but because of the null check above it is looked
            // up again on the next call.
            viewsById!![id] = view
        }
        return view
    }
}
