package com.meldelia.levelup.ui.presenter.order;

import android.util.Patterns;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.error.ErrorCode;
import com.meldelia.levelup.core.net.error.ErrorDomain;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.cards.Subscribable;
import com.meldelia.levelup.orderahead.repositories.OrderAheadRequests;
import com.meldelia.levelup.orderahead.presenter.CartLocationRequest;
import com.meldelia.levelup.feature.orderahead.presenter.config.ConfigValues;
import com.meldelia.levelup.feature.orderahead.presenter.config.DateValues;
import com.meldelia.levelup.feature.orderahead.presenter.config.MonetaryValues;
import com.meldelia.levelup.feature.orderahead.presenter.config.TextValues;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.presenter.BasePresenter;
import com.meldelia.levelup.ui.presenter.view.ReviewOrderView;
import com.meldelia.levelup.rx.LoggingSubscriber;

import rx.Subscriber;

import java.util.Date;
import java.util.List;

/**
 * Presenter for order review.
 */
public final class ReviewOrderPresenter extends BasePresenter<ReviewOrderView> {
    /**
     * Dependencies for the module.
     */
    protected final OrderAheadRequests dependencies;

    /**
     * Provides order configuration.
     */
    protected Subscribable<OrderAheadConfiguration> configurationRequest;

    /**
     * Loads the cart items.
     */
    protected Subscribable<List<OrderAheadCartItem>> cartItemsRequest;

    /**
     * Provides user information.
     */
    protected Subscribable<User> userRequest;

    /**
     * Provides the pickup location.
     */
    protected Subscribable<Location> locationRequest;

    /**
     * Creates the viewable order.
     */
    protected Subscribable<Result<ViewableOrder>> viewableOrderRequest;

    /**
     * The current view, or {@code null} if the view is not attached.
     */
    protected ReviewOrderView view;

    /**
     * The current order configuration.
     */
    protected OrderAheadConfiguration configuration;

    /**
     * The fetched cart items.
     */
    protected List<OrderAheadCartItem> cartItems;

    /**
     * The order.
     */
    protected Order order;

    /**
     * {@code true} while loading the order.
     */
    protected boolean loadingOrder;

    /**
     * The special instructions.
     */
    protected String specialInstructions;

    /**
     * The viewable order, or {@code null} if it has not been loaded.
     */
    protected ViewableOrder viewableOrder;

    /**
     * The selected ready date.
     */
    protected Date readyDate;

    /**
     * The phone number.
     */
    protected String phone;

    /**
     * @param dependencies dependencies.
     */
    public ReviewOrderPresenter(final OrderAheadRequests dependencies) {
        this.dependencies = dependencies;
        configurationRequest = dependencies.fetchOrderConfig();
        cartItemsRequest = dependencies.fetchCartItems();
        userRequest = dependencies.fetchUser();
        locationRequest = new CartLocationRequest(dependencies.orderAheadRepository,
                dependencies.locationRepository);

        // Dispatching a null date clears any selected ready time when the presenter is created.
        selectReadyTime(null);
    }

    public void attachView(final ReviewOrderView newView) {
        view = newView;
        view.setTitle(R.string.levelup_title_review_order);

        // A viewable order kept from an earlier attach shows content at once; otherwise the view
        // shows loading until the order arrives.
        if (null != viewableOrder) {
            view.showContent();
        } else {
            view.showLoading();
        }

        // The requests are fetched again on every attach because detachView unsubscribes them.
        cartItemsRequest = dependencies.fetchCartItems();
        cartItemsRequest.subscribe(new LoggingSubscriber<List<OrderAheadCartItem>>() {
            @Override
            public final void onNext(final List<OrderAheadCartItem> items) {
                // An empty cart stops here, so configuration, order and tips are not loaded and
                // viewableOrder stays as it was.
                if (items.isEmpty()) {
                    view.hideLoading();
                    return;
                }

                cartItems = items;
                view.showCartItems(items);

                // The previous configuration subscription is dropped so only one callback updates
                // the presenter state.
                configurationRequest.unsubscribe();
                configurationRequest = dependencies.fetchOrderConfig();
                configurationRequest.subscribe(new LoggingSubscriber<OrderAheadConfiguration>() {
                    @Override
                    public final void onNext(final OrderAheadConfiguration configuration) {
                        ReviewOrderPresenter.this.configuration = configuration;
                        // If the selected ready date has passed, clear it
                        // Otherwise restore the ready date, instructions, and order
                        if (configuration.isReadyTimeBefore(DateFactory.now())) {
                            readyDate = null;
                            selectReadyTime(null);
                        } else {
                            readyDate = configuration.getSelectedReadyDate();
                            specialInstructions = configuration.getSpecialInstructions();
                            // The order is built from the cartItems set above;
                            // updateTipAvailability then loads or shows it.
                            order = configuration.getOrder(cartItems);
                            updateTipAvailability();
                        }
                    }
                });
            }
        });

        userRequest = dependencies.fetchUser();
        userRequest.subscribe(new LoggingSubscriber<User>() {
            @Override
            public final void onNext(final User user) {
                // With the phone field hidden, the user's number is taken unchecked. A visible
                // field with an invalid number is highlighted and phone keeps its old value.
                if (!view.isPhoneVisible() || isValidPhone(user.getPhone())) {
                    phone = user.getPhone();
                } else {
                    view.highlightPhoneError();
                }
            }
        });
    }

    public void detachView() {
        // From here until the next attachView, view is null.
        view = null;
        cartItemsRequest.unsubscribe();
        configurationRequest.unsubscribe();
        locationRequest.unsubscribe();
        userRequest.unsubscribe();
        if (viewableOrderRequest != null) {
            viewableOrderRequest.unsubscribe();
        }
        loadingOrder = false;

        // The ready date and instructions are dispatched on detach; attachView reads both back
        // from the fetched configuration.
        dispatch(new DateValues(readyDate));
        dispatch(new TextValues(specialInstructions));
    }

    /**
     * Launches UI for editing a cart item.
     *
     * @param cartItem the cart item.
     */
    public final void editCartItem(final OrderAheadCartItem cartItem) {
        // Clearing viewableOrder makes the next tip update fetch the order again instead of
        // showing the old one.
        viewableOrder = null;
        readyDate = null;
        view.openCartItem(cartItem);
    }

    /**
     * Sets the phone number.
     *
     * @param phone phone.
     */
    public final void setPhone(final String phone) {
        this.phone = phone;
    }

    /**
     * Sets the ready date.
     *
     * @param readyDate the ready date.
     */
    public final void setReadyDate(final Date readyDate) {
        this.readyDate = readyDate;
    }

    /**
     * Sets the special instructions.
     *
     * @param specialInstructions special instructions.
     */
    public final void setSpecialInstructions(final CharSequence specialInstructions) {
        // The argument must be non-null; a null throws a NullPointerException.
        this.specialInstructions = specialInstructions.toString();
    }

    /**
     * Sets the tip percent.
     *
     * @param tipPercent tip percent.
     */
    public final void setTipPercent(final int tipPercent) {
        // Dispatches only on a change. For example, with 15 percent stored and a dollar tip set,
        // setTipPercent(15) still dispatches, which switches the tip back to a percent.
        if (tipPercent != configuration.getTipPercent()
                || configuration.getTipDollars() != null) {
            viewableOrder = null;
            dispatch(new MonetaryValues(tipPercent));
        }
    }

    /**
     * Sets the tip dollars.
     *
     * @param tipDollars tip dollars.
     */
    public final void setTipDollars(final MonetaryValue tipDollars) {
        // tipDollars must be non-null. The stored dollars may be null, so the first dollar tip
        // always dispatches.
        if (!tipDollars.equals(configuration.getTipDollars())) {
            viewableOrder = null;
            dispatch(new MonetaryValues(tipDollars));
        }
    }

    /**
     * Launches UI for adding a credit card, if one is required, or submits the order.
     */
    public final void submit() {
        // A viewableOrder must be loaded, because the next check dereferences it. The submit
        // progress shows only once the order is submitted, so the early returns leave none.
        if (viewableOrder.mustAddCreditCard() && view.isPaymentRequired()) {
            view.openAddCreditCard();
            return;
        }

        if (view.isPhoneRequired() && !isValidPhone(phone)) {
            view.showPhoneError();
            return;
        }

        view.showSubmitProgress();
        view.submitOrder(phone);
    }

    /**
     * Loads the viewable order.
     */
    public final void loadViewableOrder() {
        viewableOrder = null;
        if (viewableOrderRequest != null) {
            viewableOrderRequest.unsubscribe();
        }
        // Unlike loadOrder, this neither checks nor sets loadingOrder and does not show loading.
        viewableOrderRequest = dependencies.fetchViewableOrder(order);
        viewableOrderRequest.subscribe(viewableOrderCallback());
    }

    /**
     * Updates tip availability.
     */
    protected final void updateTipAvailability() {
        // Each configuration calls this again, and the use case takes one subscription at a time.
        locationRequest.unsubscribe();
        locationRequest.subscribe(new LoggingSubscriber<Location>() {
            @Override
            public final void onNext(final Location location) {
                // Tips are enabled when the location takes pickup tips or the order is delivered.
                final boolean acceptsTips = location.acceptsTipsOnPickup()
                        || configuration.getFulfillmentType()
                                == OrderConveyance.FulfillmentType.DELIVERY;
                view.setTipEnabled(acceptsTips);

                // viewableOrder is null when the order has not been loaded or was cleared by an
                // edit, a tip change or a reload.
                if (viewableOrder == null) {
                    loadOrder();
                } else {
                    showOrder();
                }
            }
        });
    }

    /**
     * Gets the viewable order callback.
     *
     * @return the callback.
     */
    private Subscriber<Result<ViewableOrder>> viewableOrderCallback() {
        return new LoggingSubscriber<Result<ViewableOrder>>() {
            @Override
            public final void onNext(final Result<ViewableOrder> result) {
                // Cleared on every result, success or failure, so loadOrder can run again.
                loadingOrder = false;
                NetworkResponse response = result.response;

                if (result.isSuccess()) {
                    viewableOrder = result.getValue();
                    showOrder();
                } else {
                    // A cart-invalid error takes precedence over the server error type.
                    boolean invalidCart = (response.getError(ErrorDomain.ORDER,
                            ErrorCode.CART_INVALID) != null);

                    if (invalidCart) {
                        // Show the user a message, return to the cart,
                        // then refresh the cart
                        view.showCartInvalid();
                        view.returnToCart();
                        view.refreshCart();
                    } else if (response.status == ResponseStatus.ERROR_SERVER) {
                        view.showServerError(result.response);
                        view.hideLoading();
                    } else {
                        view.showError(result.response);
                        view.hideLoading();
                    }
                }
            }
        };
    }

    /**
     * Shows the current order.
     */
    protected final void showOrder() {
        final Date viewedReadyDate = viewableOrder.getSoonestAvailableReadyTime();

        // If the selected time is earlier than the soonest available one, that soonest time is
        // dispatched instead and no summary is shown in this call.
        if (configuration.isReadyTimeBefore(viewedReadyDate)) {
            // If the selected ready time is before the soonest available one, select that one
            selectReadyTime(viewedReadyDate);
        } else {
            // Otherwise, show the order
            view.showOrderSummary(viewableOrder, configuration);
            // The total is shown only when no credit card prompt is needed.
            if (viewableOrder.mustAddCreditCard() && view.isPaymentRequired()) {
                view.showAddCreditCardPrompt();
            } else {
                view.showTotal(viewableOrder.getTotalAmount());
            }

            if (viewableOrder.allowsSpecialInstructions()) {
                view.showSpecialInstructions(configuration.getSpecialInstructions(),
                        viewableOrder.getSpecialInstructionsCharacterLimit());
            }

            view.showContent();
        }
    }

    /**
     * Gets if the phone number is valid.
     *
     * @param phone phone number.
     * @return {@code true} if the phone number is valid.
     */
    protected static boolean isValidPhone(final String phone) {
        // A null phone is invalid; otherwise the whole string must match Patterns.PHONE.
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Marks the view as loading and loads the order, if the cart has been loaded.
     */
    protected final void loadOrder() {
        // Needs both the order and the cart; loadingOrder stops a second fetch while one is in
        // flight.
        if (order != null && cartItems != null && !loadingOrder) {
            loadingOrder = true;
            view.showLoading();
            viewableOrder = null;
            if (viewableOrderRequest != null) {
                viewableOrderRequest.unsubscribe();
            }
            viewableOrderRequest = dependencies.fetchViewableOrder(order);
            viewableOrderRequest.subscribe(viewableOrderCallback());
        }
    }

    /**
     * Sets the ready time.
     *
     * @param date the date.
     */
    protected final void selectReadyTime(final Date date) {
        dispatch(new DateValues(date));
    }

    private void dispatch(final ConfigValues configValues) {
        // The dispatch result is only passed to a LoggingSubscriber.
        dependencies.fetchCartLocation(configValues).subscribe(new LoggingSubscriber<>());
    }
}
