/*
 * Shows the order-ahead review screen as a RecyclerView list filled by an OrderAheadReviewAdapter,
 * and lets a ReviewOrderPresenter drive it through the ReviewOrderView methods. The lifecycle sets
 * things up in order: onCreate takes the host activity as callbacks and restores any inline error,
 * onViewCreated builds the adapter and its listener, and onActivityCreated starts a loader that
 * builds the presenter. The presenter is attached while the fragment is resumed and detached on
 * pause, and data is not passed to it any other way. User edits go from the adapter listener to
 * the presenter. The presenter answers through this fragment, which then updates the adapter or
 * the submit button, shows a tagged dialog, or hands navigation to the host activity.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.OrderAheadReviewAdapter;
import com.meldelia.levelup.ui.loader.callback.ResultLoaderCallbacks;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment;
import com.meldelia.levelup.ui.fragment.tip.DollarTipDialogFragment;
import com.meldelia.levelup.ui.presenter.view.ReviewOrderView;
import com.meldelia.levelup.ui.presenter.cart.OrderAheadCartView;
import com.meldelia.levelup.ui.presenter.order.ReviewOrderPresenter;
import com.meldelia.levelup.ui.util.ErrorMessageFormatter;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.KeyboardUtil;
import com.meldelia.levelup.ui.util.NetworkErrorDialog;
import com.meldelia.levelup.ui.util.OrdinalSuffixes;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.Date;
import java.util.List;

/**
 * The tip dialog is opened with this fragment as its target, so a chosen dollar tip comes back
 * through onTipSelected.
 */
public class OrderAheadReviewOrderFragment extends AbstractContentFragment
                                                      implements DollarTipDialogFragment.OnTipSelectedListener,
                                                                 ReviewOrderView {

    /**
     * Alert dialog that shows a formatted server error with a single positive button. Pressing it
     * puts the host activity into its loading state. setMessageArguments must be called before
     * show, because onCreateDialog reads the message from getArguments() and would fail on null
     * arguments.
     */
    public static class ClearCartDialogFragment extends DialogFragment {

        private static final String MESSAGE_KEY = BundleKeys
                .getKey(com.meldelia.levelup.ui.fragment.orderahead.OrderAheadReviewOrderFragment.ClearCartDialogFragment.class,
                   "message");

        /**
         * @param bundle the arguments bundle.
         * @param message the error message, or {@code null} if not applicable.
         */
        public final void setMessageArguments(@NonNull final Bundle bundle,
                                              @Nullable final CharSequence message) {
            // The message goes into the same bundle after it becomes the arguments, and
            // onCreateDialog reads it back under MESSAGE_KEY. A null message is stored as it is.
            super.setArguments(bundle);
            bundle.putCharSequence(MESSAGE_KEY, message);
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            // requireActivity throws if the dialog is not attached, so this runs only while the
            // dialog has a host.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireActivity());

            alertBuilder.setTitle(R.string.levelup_error_dialog_title_default);
            alertBuilder.setMessage(getArguments().getCharSequence(MESSAGE_KEY));

            // Only a positive button is set. Any other way of closing the dialog runs no cart
            // action.
            alertBuilder.setPositiveButton(R.string.levelup_order_ahead_clear_cart_positive_button_text,
                           new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(@NonNull final DialogInterface dialog,
                                          final int which) {
                    // The qualified this reaches the enclosing dialog fragment from inside the
                    // anonymous click listener.
                    com.meldelia.levelup.ui.fragment.orderahead.OrderAheadReviewOrderFragment.ClearCartDialogFragment.this
                            .onClearCartConfirmed(dialog, which);
                }
            }
                    );

            return alertBuilder.create();
        }

        /**
         * Handle clear cart action.
         */
        private void onClearCartConfirmed(@NonNull final DialogInterface dialog, final int which) {
            ((OrderAheadCartView) requireActivity()).showLoading();
        }
    }

    /**
     * Key for {@code String} item holding an error message.
     */
    private static final String ERROR_MESSAGE_KEY = BundleKeys
            .getKey(com.meldelia.levelup.ui.fragment.orderahead.OrderAheadReviewOrderFragment.class,
               "errorMessage");

    /**
     * Assigned once per class load from IdGenerator, so this fragment's loader keeps the same id
     * across recreations and initLoader can find the existing loader.
     */
    protected static final int LOADER_ID = IdGenerator.nextId();

    /**
     * Each dialog tag is checked with findFragmentByTag before showing, so repeated presenter
     * calls never stack a second copy of the same dialog.
     */
    protected static final String CART_INVALID_DIALOG_TAG = BasicDialogFragment.class.getName() +
                                                            ".CART_INVALID_ERROR_DIALOG";
    protected static final String CLEAR_CART_DIALOG_TAG = ClearCartDialogFragment.class.getName();
    protected static final String CONTACT_INFO_DIALOG_TAG = BasicDialogFragment.class.getName() +
                                                            ".CONTACT_INFO_REQUIRED_ERROR_DIALOG";
    protected static final String DOLLAR_TIP_DIALOG_TAG = DollarTipDialogFragment.class.getName();

    /**
     * Host activity cast in onCreate. Cart navigation (loading, empty, checkout, item, retry) is
     * delegated to it.
     */
    protected com.meldelia.levelup.ui.presenter.cart.OrderAheadCartView callbacks;
    /**
     * Null until onViewCreated builds it. Methods that call it directly assume the view exists.
     */
    protected @Nullable
    OrderAheadReviewAdapter adapter;
    /**
     * Null until the loader delivers the presenter in onData. updateSubmitState checks for null,
     * but showTotal and showAddCreditCardPrompt do not.
     */
    protected @Nullable
    Button submitButton;
    /**
     * Whether tips are taken. Only the presenter sets this, via setTipEnabled. It takes effect on
     * the next showOrderSummary, which passes it to adapter.bindOrder.
     */
    protected boolean submitPending;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so an inline error survives
     * recreation and is shown again in onViewCreated.
     */
    private @Nullable
    String errorMessage; // One error message at a time.
    /**
     * Stays null until the loader calls onData. The listeners and onTipSelected use it without a
     * null check.
     */
    protected @Nullable
    ReviewOrderPresenter presenter;

    /**
     * Handles OnCreate
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host activity does not implement OrderAheadCartView.
        callbacks = (com.meldelia.levelup.ui.presenter.cart.OrderAheadCartView) getActivity();

        // A saved state exists only when the fragment is recreated. On first creation errorMessage
        // stays null.
        if (null != savedInstanceState) {
            errorMessage = savedInstanceState.getString(ERROR_MESSAGE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_review_order,
                                container,
                                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView =
                ViewFinder.findView(view, R.id.levelup_order_ahead_review_order_recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Divider direction follows the layout manager's orientation, which is vertical by
        // default.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireContext(), layoutManager.getOrientation()));

        // A new adapter is made for each view, so after recreation the list is rebuilt from what
        // the presenter sends next.
        adapter = new OrderAheadReviewAdapter(requireContext());

        adapter.setListener(new OrderAheadReviewAdapter.OrderAheadListener() {

            @Override
            public final void onCartItemClicked(@NonNull final OrderAheadCartItem cartItem) {
                // Every edit that reaches the presenter first clears the stored and displayed
                // inline error. That does not re-enable the submit button.
                clearInlineError();
                presenter.editCartItem(cartItem);
            }

            @Override
            public final void onPhoneNumberChanged(@NonNull final String phoneNumber) {
                clearInlineError();
                presenter.setPhone(phoneNumber);
            }

            @Override
            public final void onReadyTimeSelected(@Nullable final Date readyTime) {
                // Clearing the ready time (null) keeps any inline error showing, but the null is
                // still passed to the presenter.
                if (null != readyTime) {
                    clearInlineError();
                }
                presenter.setReadyDate(readyTime);
            }

            @Override
            public final void onSpecialInstructionsChanged(@NonNull final CharSequence
                                                                   specialInstructions) {
                clearInlineError();
                presenter.setSpecialInstructions(specialInstructions.toString());
            }

            @Override
            public final void onTipAmountSelected(@NonNull final MonetaryValue selectedTip) {
                // The tip is not sent to the presenter here. The dialog opens only if none is
                // showing, and the amount the user confirms comes back through onTipSelected.
                if (null == requireFragmentManager().findFragmentByTag(DOLLAR_TIP_DIALOG_TAG)) {
                    DollarTipDialogFragment.newInstanceForTargetFragment(
                            OrderAheadReviewOrderFragment.this,
                            selectedTip
                                                                        ).show(requireFragmentManager(),
                                                                            DOLLAR_TIP_DIALOG_TAG);
                }
            }

            @Override
            public final void onTipPercentSelected(final int percent) {
                clearInlineError();
                presenter.setTipPercent(percent);
            }
        });

        // Restores an error saved before recreation. The adapter exists by now, so showInlineError
        // reaches it. submitButton is usually still null here, so the disable step does nothing.
        if (null != errorMessage) {
            showInlineError(errorMessage);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LoaderManager looks the loader up by LOADER_ID. An existing loader from before a
        // configuration change is reused instead of building a new presenter.
        getLoaderManager().initLoader(LOADER_ID,
                             null,
                             new ResultLoaderCallbacks<ReviewOrderPresenter>(requireContext()) {

                                 @Override
                                 public final ReviewOrderPresenter createData() {
                                     // Builds the presenter with order-ahead and cart
                                     // repositories, both made from the current context.
                                     final Context context = requireContext();
                                     final OrderAheadRequests requests = new OrderAheadRequests(
                                             new OrderAheadRepository(context),
                                             new CartRepository(context));
                                     return new ReviewOrderPresenter(requests);
                                 }

                                 @Override
                                 public final void onData(final ReviewOrderPresenter value) {
                                     // presenter is set before anything else because the adapter
                                     // listener, onSubmitClicked and onTipSelected all read it
                                     // without a null check.
                                     presenter = value;
                                     submitButton = ViewFinder.findView(getView(),
                                             R.id.levelup_order_ahead_review_order_submit_button);
                                     // Method reference to onSubmitClicked below, so each tap
                                     // calls presenter.submit().
                                     submitButton.setOnClickListener(this::onSubmitClicked);
                                     // The button starts disabled. Only hideProgress, through
                                     // updateSubmitState(false), enables it.
                                     updateSubmitState(true);
                                     // If the data arrives after onResume already ran while
                                     // presenter was null, the attach happens here. Otherwise the
                                     // next onResume attaches it.
                                     if (OrderAheadReviewOrderFragment.this.isResumed()) {
                                         presenter.attachView(OrderAheadReviewOrderFragment.this);
                                     }
                                 }

                                 private void onSubmitClicked(final View v) {
                                     presenter.submit();
                                 }
                             });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first resume the loader may not have delivered yet, so attaching waits until onData.
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching on pause stops the presenter from driving the view until the next onResume
        // attaches it again.
        if (null != presenter) {
            presenter.detachView();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no error is showing, and onCreate then restores null.
        outState.putString(ERROR_MESSAGE_KEY, errorMessage);
    }

    @Override
    public final void refreshCart() {
        // refreshCart and returnToCart send the host to its loading and empty states.
        callbacks.showLoading();
    }

    @Override
    public final void returnToCart() {
        callbacks.showEmpty();
    }

    public final void hideProgress() {
        // The only call that enables the submit button.
        updateSubmitState(false);
    }

    @Override
    public final void showContent() {
        // setContentShown is inherited from AbstractContentFragment. showLoading passes false to
        // hide the content, and showContent and hideLoading pass true.
        setContentShown(true);
    }

    @Override
    public final void showLoading() {
        setContentShown(false);
    }

    @Override
    public final void hideLoading() {
        setContentShown(true);
    }

    /**
     * A card was added from the add card screen, so the order is loaded again with it.
     */
    public final void onCardAdded() {
        // Asks the presenter to load the order again. This depends on onData having set presenter.
        presenter.loadViewableOrder();
    }

    @Override
    public final void highlightPhoneError() {
        // The contact section asks for a phone number, its field starting empty.
        adapter.showContactInfo();
    }

    public final void hideKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        final View focusedView = requireActivity().getCurrentFocus();

        if (null != focusedView) {
            KeyboardUtil.hideKeyboard(focusedView);
        }
    }

    @Override
    public final boolean isPaymentRequired() {
        // These three flags come from boolean resources, so they are fixed by the resource
        // configuration and do not depend on the order.
        return getResources().getBoolean(
                R.bool.levelup_is_order_ahead_add_card_during_checkout_enabled);
    }

    @Override
    public final boolean isPhoneVisible() {
        return getResources().getBoolean(R.bool.levelup_is_order_ahead_contact_info_enabled);
    }

    @Override
    public final boolean isPhoneRequired() {
        return getResources().getBoolean(R.bool.levelup_is_order_ahead_contact_info_required);
    }

    @Override
    public final void openAddCreditCard() {
        // openAddCreditCard, openCartItem and onEditContactInfo hand navigation to the host
        // activity.
        callbacks.showCheckout();
    }

    @Override
    public final void openCartItem(@NonNull final OrderAheadCartItem cartItem) {
        callbacks.showCartItem(cartItem);
    }

    @Override
    public final void submitOrder(@Nullable final String orderId) {
        callbacks.showError(orderId);
    }

    @Override
    public final void onTipSelected(@NonNull final MonetaryValue tip) {
        // Called by DollarTipDialogFragment as the target fragment set in onTipAmountSelected.
        presenter.setTipDollars(tip);
    }

    public final void onEditContactInfo() {
        callbacks.showRetry();
    }

    @Override
    public final void showCartInvalid() {
        // The cart-invalid dialog has an empty title and a message from resources, and is shown
        // once while its tag is present.
        if (null == requireFragmentManager().findFragmentByTag(CART_INVALID_DIALOG_TAG)) {
            BasicDialogFragment.newInstance("",
                                                getString(
                                                          R.string.levelup_order_ahead_cart_invalid_message)).show(
                    requireFragmentManager(), CART_INVALID_DIALOG_TAG);
        }
    }

    @Override
    public final void showCartItems(@NonNull final List<OrderAheadCartItem> items) {
        adapter.setCartItems(items);
    }

    @Override
    public final void showServerError(@NonNull final NetworkResponse response) {
        // The message is built from the response by ErrorMessageFormatter. Confirming the dialog
        // puts the host into its loading state.
        if (null == requireFragmentManager().findFragmentByTag(CLEAR_CART_DIALOG_TAG)) {
            final ClearCartDialogFragment dialogFragment = new ClearCartDialogFragment();
            dialogFragment.setMessageArguments(new Bundle(),
                    ErrorMessageFormatter.format(requireContext(), response));
            dialogFragment.show(requireFragmentManager(), CLEAR_CART_DIALOG_TAG);
        }
    }

    @Override
    public final void showPhoneError() {
        // Same single-instance pattern as showCartInvalid, with a contact-info message instead.
        if (null == requireFragmentManager().findFragmentByTag(CONTACT_INFO_DIALOG_TAG)) {
            BasicDialogFragment
                    .newInstance("", getString(
                                     R.string.levelup_order_ahead_review_order_contact_info_required_message))
                    .show(requireFragmentManager(), CONTACT_INFO_DIALOG_TAG);
        }
    }

    @Override
    public final void showSubmitProgress() {
        // Disables submit while the presenter submits. It stays disabled until hideProgress.
        updateSubmitState(true);
    }

    @Override
    public final void setTipEnabled(final boolean submitPending) {
        // Only stored here. The value is passed to the adapter on the next showOrderSummary.
        this.submitPending = submitPending;
    }

    public final void clearItems() {
        // Passes null instead of an empty list, so the adapter has to handle null items.
        adapter.setCartItems(null);
    }

    @Override
    public final void showError(@NonNull final NetworkResponse response) {
        // Unlike the tagged dialogs, a new network error dialog is created on every call, with no
        // duplicate check.
        final NetworkErrorDialog networkErrorDialog =
                new NetworkErrorDialog(requireActivity(), response);
        networkErrorDialog.show();
    }

    /**
     * Shows an error message inline.
     */
    public final void showInlineError(@NonNull final String message) {
        // Stored even when the adapter does not exist yet, so onViewCreated can show it once the
        // view is built.
        errorMessage = message;

        if (null != adapter) {
            adapter.showError(message,
                              getString(
                                      R.string.levelup_order_ahead_review_order_inline_error_title));
            // Submit stays disabled while an error is shown. clearInlineError does not re-enable
            // it.
            updateSubmitState(true);
        }
    }

    @Override
    public final void showSpecialInstructions(@Nullable final String sharedPreferenceKey, final int value) {
        adapter.showSpecialInstructions(sharedPreferenceKey, value);
    }

    @Override
    public final void setTitle(final int title) {
        requireActivity().setTitle(title);
    }

    public final void clearInlineError() {
        errorMessage = null;
        // Needs the adapter, so this only works after onViewCreated.
        adapter.clearErrors();
    }

    @Override
    public final void showOrderSummary(@NonNull final ViewableOrder order,
                                @NonNull final OrderAheadConfiguration orderAheadConfiguration) {

        // Both flags are read from resources on every summary, then passed to bindOrder with the
        // tip flag.
        final boolean readyTimePickerEnabled = getResources().getBoolean(
                R.bool.levelup_is_order_ahead_ready_time_picker_enabled);

        final boolean dollarTippingEnabled =
                getResources().getBoolean(R.bool.levelup_is_order_ahead_dollar_tipping_enabled);

        // submitPending (whether tips are taken) is read at bind time only; calling setTipEnabled
        // alone does not rebind.
        adapter.bindOrder(order,
                          orderAheadConfiguration,
                          submitPending,
                          dollarTippingEnabled,
                          readyTimePickerEnabled);
    }

    @Override
    public final void showTotal(@NonNull final MonetaryValue total) {

        // The button label is built by OrdinalSuffixes from the format resource and the total.
        final String submitButtonText = OrdinalSuffixes.format(requireContext(),
                R.string.levelup_order_ahead_review_order_submit_button_format,
                total);

        // Throws if submitButton is still null, which is the case before onData.
        submitButton.setText(submitButtonText);
    }

    @Override
    public final void showAddCreditCardPrompt() {
        submitButton.setText(R.string.levelup_order_ahead_add_card_to_checkout);
    }

    /**
     * Called when the dollar tip dialog is cancelled; the presenter shows the order as it stands.
     */
    public final void onDollarTipCancelled() {
        // Reloads the order from the presenter, so the adapter is bound again with the order as it
        // stands.
        presenter.loadViewableOrder();
    }

    /**
     * Disables the submit button while {@code pending}: until the presenter has the order, while
     * it is submitted, and while an inline error stands.
     */
    private void updateSubmitState(final boolean pending) {
        // The null check turns calls made before onData (as from showInlineError during
        // onViewCreated) into no-ops.
        if (null != submitButton) {
            submitButton.setEnabled(!pending);
        }
    }
}
