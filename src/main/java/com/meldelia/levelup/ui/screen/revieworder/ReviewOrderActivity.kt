/*
 * Shows the cart review screen. It clears stored order rows once on create, and on every start it
 * re-attaches observers to a ReviewOrderViewModel: view states flow through the ItemAdapter into
 * render, and navigation events go to the router. Row taps, tips and results returned by other
 * activities all become ReviewOrderEvent dispatches to the same view model. render uses the
 * state's error case to choose which containers, progress view and list are visible, and it
 * rebinds the submit button's click action each time. ActivityResult turns request/result code
 * pairs into the four outcomes handled in onActivityResult.
 */
package com.meldelia.levelup.ui.screen.revieworder

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.storage.provider.OrderAheadContract
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.di.NavigationHelperParameter
import com.meldelia.levelup.rx.SchedulersProvider
import com.meldelia.levelup.rx.Schedulers
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.BaseNavigationActivity
import com.meldelia.levelup.ui.activity.ProcessOrderActivity
import com.meldelia.levelup.ui.fragment.orderahead.RetainedStateFragment
import com.meldelia.levelup.ui.fragment.tip.DollarTipDialogFragment
import com.meldelia.levelup.ui.presenter.order.EntryPoint
import com.meldelia.levelup.ui.screen.money.MoneyFormatter
import com.meldelia.levelup.ui.screen.common.ResourceProvider
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity
import com.meldelia.levelup.ui.screen.mvvm.ViewModelFactory
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter
import com.meldelia.levelup.ui.screen.revieworder.data.ReviewOrderRepository
import com.meldelia.levelup.ui.util.MapTarget
import com.meldelia.levelup.ui.util.IdGenerator
import com.meldelia.levelup.ui.util.IntentFactory
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Activity that renders the items in the cart and allows the user to select or add a credit card,
 * enter a tip, and submit the order.
 */
open class ReviewOrderActivity
/**
 * Default constructor for Java.
 */
constructor() : BaseNavigationActivity(), DollarTipDialogFragment.OnTipSelectedListener {

  // Resolved lazily through Koin on first use, with this activity wrapped in
  // NavigationHelperParameter as its parameter.
  private val navigationRouter: ReviewOrderNavigationRouter by inject { parametersOf(NavigationHelperParameter(this)) }
  private val subscriptions = rx.subscriptions.CompositeSubscription()
  private val schedulers: Schedulers = SchedulersProvider.getSchedulers()
  // Holds the error returned by a cancelled process-order result; the next onStart dispatches it
  // again as an InlineError and then clears it, so it is replayed at most once.
  private var pendingErrorMessage: String? = null
  // Reassigned by setUpRecyclerView on every start, so each start binds a fresh adapter to the
  // list.
  protected lateinit var adapter: ItemAdapter<ReviewOrderItem, ReviewOrderEvent>

  // Looked up on every access; the non-null assertion throws if the inflated layout lacks this id.
  protected val recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.levelup_order_ahead_review_order_recycler)!!

  // ViewModelProviders keeps one instance per activity store, so the factory block runs only when
  // none exists yet; later calls return that same view model. The repository receives the launch
  // intent's error extra, or null when the intent has none.
  protected fun loadViewModel(): ReviewOrderViewModel =
    ViewModelProviders.of(
      this, ViewModelFactory {
      ReviewOrderViewModel(
        ReviewOrderRepository(this, intent.extras?.getString(EXTRA_STRING_ERROR_MESSAGE)),
        MoneyFormatter(this),
        ResourceProvider(this),
        schedulers
      )
    }
    )
      .get(ReviewOrderViewModel::class.java)

  // Receives row events from ReviewOrderAdapter and forwards them unchanged.
  fun onEvent(event: ReviewOrderEvent) {
    loadViewModel().dispatchEvent(event)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The layout must contain every view id that render and recyclerView look up, because each
    // lookup is force-unwrapped.
    setContentView(R.layout.levelup_fragment_order_ahead_review_order)

    // Clear any previously stored rows on create
    contentResolver.delete(OrderAheadContract.getContentUri(this), null, null)
  }

  override fun onStart() {
    super.onStart()

    loadViewModel()
      .let {
        // onStart runs again after every stop, so existing observers are removed first; without
        // this, each return to the screen would add another observer and render or route every
        // emission once more.
        it.viewState.removeObservers(this)
        it.events.removeObservers(this)
        it.viewState.observe(this, Observer { viewState ->
          viewState?.let { state ->
            adapter.updateItems(state.items) { render(state) }
          }
        })
        it.events.observe(this, Observer { event ->
          event?.let { navigationEvent ->
            navigationRouter.handle(navigationEvent)
          }
        })
      }

    // setUpRecyclerView adds its decoration again on every start.
    while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
    setUpRecyclerView()

    // Replays an error saved by onActivityResult, for example after process-order comes back
    // cancelled.
    this.pendingErrorMessage?.let { errorMessage ->
      loadViewModel().dispatchEvent(ReviewOrderEvent.InlineError(errorMessage))
      this.pendingErrorMessage = null

    }
  }

  override fun onStop() {
    // Cancels the adapter's pending item update before the activity stops.
    adapter.cancelUpdate()
    subscriptions.clear()
    super.onStop()
  }

  public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)

    // Pair compares by value, so matching works on the codes themselves. For example,
    // (cardRequestCode, RESULT_OK) gives CardResult, while (MenuItemActivity.REQUEST_CODE,
    // RESULT_CANCELED) matches no branch and falls to DefaultResult.
    val activityResult = when (Pair(requestCode, resultCode)) {
      ActivityResult.cardCode -> ActivityResult.CardResult
      ActivityResult.menuItemFirstUserCode, ActivityResult.menuItemOkCode -> ActivityResult.CancelResult
      ActivityResult.processOrderCanceledCode -> ActivityResult.ErrorResult
      else -> ActivityResult.DefaultResult
    }

    when (activityResult) {
      is ActivityResult.CardResult -> {
        if (intent != null && intent.extras != null) {
          // An OK card result that has extras but no card under EXTRA_CARD throws at the assertion
          // below.
          val newCard = intent.getParcelableExtra<CreditCard>(EXTRA_CARD)
          loadViewModel().dispatchEvent(ReviewOrderEvent.PaymentCardAdded(newCard!!))
        }
      }
      is ActivityResult.CancelResult -> {
        // Only the menu-item pairs reach this branch, so resultCode here is either RESULT_OK or
        // RESULT_FIRST_USER.
        when (resultCode) {
          Activity.RESULT_OK -> {
            loadViewModel().dispatchEvent(ReviewOrderEvent.CardRequestCancelled.INSTANCE)
          }
          Activity.RESULT_FIRST_USER -> {
            finish()
          }
        }
      }
      is ActivityResult.ErrorResult -> {
        // The message is dispatched now and also kept, so the following onStart dispatches it once
        // more.
        this.pendingErrorMessage = intent?.extras?.getString(EXTRA_STRING_ERROR_MESSAGE)
        intent?.extras?.putString(EXTRA_STRING_ERROR_MESSAGE, null)
        pendingErrorMessage?.let {
          loadViewModel().dispatchEvent(ReviewOrderEvent.InlineError(it))
        }
      }
      is ActivityResult.DefaultResult -> Unit
    }
  }

  // The tip reaches the view model as display text in the activity's currency format, not as a
  // numeric amount.
  override fun onTipSelected(tipAmount: MonetaryValue) {
    loadViewModel().dispatchEvent(ReviewOrderEvent.DollarTipChanged(tipAmount.getFormattedAmountWithCurrencySymbol(this)))
  }

  protected open fun setUpRecyclerView() {
    val layoutManager = LinearLayoutManager(this)
    // Row callbacks from ReviewOrderAdapter are routed through onEvent to the view model.
    adapter = ItemAdapter(ReviewOrderAdapter { onEvent(it) }, schedulers)
    recyclerView.layoutManager = layoutManager
    recyclerView.addItemDecoration(createItemDecoration(layoutManager))
    recyclerView.adapter = adapter
  }

  protected fun createItemDecoration(layoutManager: LinearLayoutManager): RecyclerView.ItemDecoration =
    DividerItemDecoration(this, layoutManager.orientation)

  // Runs as the completion callback of adapter.updateItems, so it sees the list already holding
  // state.items.
  protected fun render(viewState: ReviewOrderViewState) {
    // Bind the data
    val hasInlineError : Boolean = viewState.error is ReviewOrderError.InlineError
    findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_submit_button_container)!!.apply {
      visibility = if (hasInlineError) {
        View.GONE
      } else {
        View.VISIBLE
      }
    }
    findViewById<LinearLayout>(R.id.levelup_order_ahead_review_order_error_buttons_container)!!.apply {
      visibility = if (hasInlineError) {
        View.VISIBLE
      } else {
        View.GONE
      }
    }
    if(hasInlineError){
      findViewById<Button>(R.id.levelup_order_ahead_review_order_clear_cart_button)!!.setOnClickListener {
        onEvent(ReviewOrderEvent.ClearCartClicked.INSTANCE)
      }
      findViewById<Button>(R.id.levelup_order_ahead_review_order_retry_button)!!.setOnClickListener {
        onEvent(ReviewOrderEvent.RetryClicked.INSTANCE)
      }
    }

    // When true, the progress view is shown and the submit button and list are hidden; of the
    // cases below, only Valid leaves it true.
    var hideContent = true
    when (viewState.error) {
      is ReviewOrderError.InlineError -> {
        hideContent = false
        recyclerView.let {
          (it.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            0, 0)
        }
      }
      is ReviewOrderError.Invalid -> {
        hideContent = false
        // If the state has neither a message nor a message resource, this throws instead of
        // rendering a submit button without a reason.
        viewState.error.let { error ->
          val message = error.message
            ?: (error.messageResId?.let { messageResId -> getString(messageResId) })
            ?: throw Error("Form is marked invalid but no reason is given. status = $error")

          // The button still shows the tip amount, but tapping it only surfaces the reason as an
          // inline error and submits nothing.
          setSubmitText(viewState.tip.amountDisplay)
          findSubmitButton().setOnClickListener {
            onEvent(ReviewOrderEvent.InlineError(message))
          }
        }
      }
      is ReviewOrderError.Valid ->
        hideContent = true
      is ReviewOrderError.PaymentCardRequired -> {
        hideContent = false
        // Tapping asks the user to pick a card and scrolls to the top of the list.
        findSubmitButton().setText(R.string.levelup_order_ahead_review_order_select_card_button_text)
        findSubmitButton().setOnClickListener {
          loadViewModel().dispatchEvent(
            ReviewOrderEvent.InlineError(getString(R.string.levelup_order_ahead_review_order_select_payment_card)))
          recyclerView.let {
            (it.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
              0, 0)
          }
        }
      }
      is ReviewOrderError.AddCardRequired -> {
        hideContent = false
        findSubmitButton().setText(R.string.levelup_order_ahead_add_card_to_checkout)
        findSubmitButton().setOnClickListener {
          loadViewModel().dispatchEvent(ReviewOrderEvent.AddPaymentCardClicked.INSTANCE)
        }
      }
      is ReviewOrderError.OrderError -> {
        hideContent = false
        viewState.error.let { error ->
          val message = error.errorTitle
          val reason = error.errorMessage
            ?: (error.errorMessageResId?.let { messageResId -> getString(messageResId) })

          // Dialog button taps also dismiss the dialog, so the dismiss listener finishes the
          // activity after either choice, including after clear cart is dispatched.
          AlertDialog.Builder(this)
            .setTitle(message)
            .setMessage(reason)
            .setPositiveButton(
              R.string.levelup_generic_abort) { _, _ -> finish() }
            .setNegativeButton(
              R.string.levelup_order_ahead_error_clear_cart_message) { _, _ -> loadViewModel().dispatchEvent(ReviewOrderEvent.ClearCartClicked.INSTANCE) }
            .setOnDismissListener { finish() }
            .show()
        }
      }
      is ReviewOrderError.ReadyToSubmit -> {
        hideContent = false
        setSubmitText(viewState.tip.amountDisplay)
        findSubmitButton().setOnClickListener {
          // A cancelled result for this request comes back as ErrorResult, carrying the error
          // message extra.
          val processOrderIntent = IntentFactory.getActivityStartIntent(this, R.string.levelup_activity_process_order)
          // The retained state fragment is released only when the menu activity is disabled in
          // resources.
          if (!resources.getBoolean(R.bool.levelup_enable_menu_activity)) {
            RetainedStateFragment.ensureAdded(fragmentManager).release()
          }
          ProcessOrderActivity.putLaunchSource(processOrderIntent, EntryPoint.ORDER_AHEAD)
          ProcessOrderActivity.putPhoneNumber(processOrderIntent, viewState.phoneNumber)
          startActivityForResult(processOrderIntent, MapTarget.PROCESS_ORDER.requestCode)
        }

      }
    }

    hideContent.let {
      // Progress and content are mutually exclusive: Valid shows the spinner alone, and every
      // other case shows the button and list.
      findViewById<FrameLayout>(android.R.id.progress)!!.visibility = if (hideContent) {
        View.VISIBLE
      } else {
        View.GONE
      }

      findSubmitButton().visibility = if (hideContent) {
        View.GONE
      } else {
        View.VISIBLE
      }

      recyclerView.visibility =
        if (hideContent) {
          View.GONE
        } else {
          View.VISIBLE
        }
    }
  }

  private fun findSubmitButton(): Button =
    findViewById<Button>(R.id.levelup_order_ahead_review_order_submit_button)!!

  // Formats the submit label with the tip display string, as used by the Invalid and ReadyToSubmit
  // cases.
  private fun setSubmitText(amountDisplay: String) {
    findSubmitButton().text = getString(R.string.levelup_order_ahead_review_order_submit_button_format, amountDisplay)
  }

  // Each object stands for one way onActivityResult handles a returned result; pairs that match no
  // code fall to DefaultResult, which does nothing.
  sealed class ActivityResult {
    object CardResult : ActivityResult()
    object CancelResult : ActivityResult()
    object DefaultResult : ActivityResult()
    object ErrorResult : ActivityResult()

    companion object {
      @JvmStatic
      val cardCode = Pair(ReviewOrderActivity.cardRequestCode, Activity.RESULT_OK)
      @JvmStatic
      val menuItemFirstUserCode = Pair(MenuItemActivity.REQUEST_CODE, Activity.RESULT_FIRST_USER)
      @JvmStatic
      val menuItemOkCode = Pair(MenuItemActivity.REQUEST_CODE, Activity.RESULT_OK)
      @JvmStatic
      val processOrderCanceledCode = Pair(MapTarget.PROCESS_ORDER.requestCode, Activity.RESULT_CANCELED)

    }
  }

  // Extra keys are built by Key.extra from this class and a short name.
  companion object {

    /** Key for the error message passed as an extra.  */
    private val EXTRA_STRING_ERROR_MESSAGE: String = Key.extra(ReviewOrderActivity::class.java, "errorMessage")
    /** Key for a the card passed as a result extra.  */
    @JvmStatic
    val EXTRA_CARD: String = Key.extra(ReviewOrderActivity::class.java, "card")

    /** Request code whose OK result carries a [CreditCard] in [EXTRA_CARD].  */
    @JvmStatic
    val cardRequestCode = IdGenerator.generate()

    /**
     * Stores the message under the key that loadViewModel's repository reads from the launch
     * intent and that ErrorResult reads from returned results.
     */
    @JvmStatic
    fun putErrorMessage(intent: Intent, errorMessage: String): Intent =
      intent.putExtra(EXTRA_STRING_ERROR_MESSAGE, errorMessage)
  }
}
