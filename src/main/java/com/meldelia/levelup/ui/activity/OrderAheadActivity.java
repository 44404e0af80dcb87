/*
 * Runs the order-ahead flow: choosing pickup or delivery, picking a location or address, showing
 * the landing page, menu and menu items, editing the cart and opening review order. onStart
 * subscribes to a configuration stream, and each value starts the constants, cart-items and
 * configuration loaders. ConfigurationCallback compares each new configuration with the one held
 * and issues the needed network requests through LevelUpWorkerFragment. Those requests' callbacks
 * call back into the activity, and the results end in setMenu and setSuggestedOrders.
 * showStartScreen renders only once both the menu and the suggested orders are present. Cart state
 * is written to the CartContract and CartItemsContract providers, and the nested fragments and
 * dialogs read the activity's menu and call its protected methods.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.UserAddressList;
import com.meldelia.levelup.core.model.factory.json.LocationJsonFactory;
import com.meldelia.levelup.core.model.factory.json.UserAddressJsonFactory;
import com.meldelia.levelup.core.model.factory.json.orderahead.MenuJsonFactory;
import com.meldelia.levelup.core.model.factory.json.orderahead.SuggestedOrderJsonFactory;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LocationRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserAddressRequestBuilder;
import com.meldelia.levelup.core.service.ContentProviderService;
import com.meldelia.levelup.core.storage.provider.CartContract;
import com.meldelia.levelup.core.storage.provider.CartItemsContract;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.LocationContract;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.data.repository.OrderRepository;
import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;
import com.meldelia.levelup.cards.OrderAheadConfigurationProvider;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractErrorHandlingCallback;
import com.meldelia.levelup.ui.callback.AbstractLocationListRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.UserAddressListRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractDeliveryAddressPickerFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadLandingPageFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadMenuFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadMenuItemDetailFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractPickupLocationPickerFragment;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadReviewOrderFragment;
import com.meldelia.levelup.ui.fragment.orderahead.RetainedStateFragment;
import com.meldelia.levelup.ui.loader.OrderAheadCartItemLoader;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;
import com.meldelia.levelup.ui.loader.callback.OrderAheadConfigurationCallbacks;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.meldelia.levelup.ui.presenter.cart.OrderAheadCartView;
import com.meldelia.levelup.ui.presenter.order.EntryPoint;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressActivity;
import com.meldelia.levelup.ui.screen.map.view.MapActivity;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity;
import com.meldelia.levelup.ui.screens.menulist.MenuListFragment;
import com.meldelia.levelup.ui.screens.menulist.category.viewmodel.CategoryViewModel;
import com.meldelia.levelup.ui.screens.menulist.category.viewmodel.ItemViewModel;
import com.meldelia.levelup.ui.util.AccountUtil;
import com.meldelia.levelup.ui.util.ErrorMessageFormatter;
import com.meldelia.levelup.ui.util.FeatureChecks;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.MapTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Order ahead screen: menu, landing page, pickup location / delivery address selection and cart.
 */
public class OrderAheadActivity extends
        BaseNavigationActivity implements
        OrderAheadCartView
{
    /**
     * Cart item extra.
     */
    public static final String CART_ITEM_EXTRA = BundleKeys.extraKey(OrderAheadActivity.class,
            "cartItem");

    /**
     * newPickupLocation extra.
     */
    public static final String NEW_PICKUP_LOCATION_EXTRA = BundleKeys.extraKey(
            OrderAheadActivity.class, "newPickupLocation");

    /**
     * Review order error extra.
     */
    public static final String REVIEW_ORDER_ERROR_MESSAGE_EXTRA = BundleKeys.extraKey(
            OrderAheadActivity.class, "reviewOrderErrorMessage");

    /**
     * Review order error flag extra.
     */
    public static final String REVIEW_ORDER_HAS_ERROR_EXTRA = BundleKeys.extraKey(
            OrderAheadActivity.class, "reviewOrderHasError");


    /**
     * Selected fulfillment type extra.
     */
    public static final String FORCED_FULFILLMENT_TYPE_EXTRA = BundleKeys.extraKey(
            OrderAheadActivity.class,
            "forcedFulfillmentType");

    /**
     * Request code for the review order activity.
     */
    public static final int CART_ITEM_REQUEST_CODE = IdGenerator.next();

    /**
     * USER_ADDRESS.
     */
    protected static final String USER_ADDRESS_EXTRA = BundleKeys.extraKey(EditDeliveryAddressActivity.class, "user_address");

    /**
     * Add card request code.
     */
    protected static final int ADD_CARD_REQUEST_CODE;

    /**
     * Add delivery address request code.
     */
    protected static final int ADD_DELIVERY_ADDRESS_REQUEST_CODE;

    /**
     * Edit delivery address request code.
     */
    protected static final int EDIT_DELIVERY_ADDRESS_REQUEST_CODE;

    /**
     * The max age of a cart as measured from the time elapsed since an item was last added to the
     * cart - 24 hours.
     */
    private static final long CART_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * An id to identify our app constants loader.
     *
     * @see LoaderManager
     */
    private static final int CONSTANTS_LOADER_ID;

    /**
     * An id to identify our cart items loader.
     *
     * @see LoaderManager
     */
    static final int CART_ITEMS_LOADER_ID;

    /**
     * An id to identify our configuration loader.
     *
     * @see LoaderManager
     */
    static final int CONFIGURATION_LOADER_ID;

    /**
     * Key for saving state.
     *
     * @see #onSaveInstanceState(Bundle)
     */
    static final String CONFIGURATION_STATE_KEY = BundleKeys.stateKey(OrderAheadActivity.class,
            "mConfiguration");

    /**
     * Key for saving state.
     *
     * @see #onSaveInstanceState(Bundle)
     */
    static final String SELECTED_LOCATION_STATE_KEY = BundleKeys.stateKey(
            OrderAheadActivity.class, "mSelectedLocation");

    static {
        // The six request codes and loader ids are drawn from IdGenerator.next() in this fixed
        // order. CART_ITEM_REQUEST_CODE's field initializer appears earlier in the class text, so
        // it draws its id before these do.
        ADD_CARD_REQUEST_CODE = IdGenerator.next();
        ADD_DELIVERY_ADDRESS_REQUEST_CODE = IdGenerator.next();
        EDIT_DELIVERY_ADDRESS_REQUEST_CODE = IdGenerator.next();
        CONSTANTS_LOADER_ID = IdGenerator.next();
        CART_ITEMS_LOADER_ID = IdGenerator.next();
        CONFIGURATION_LOADER_ID = IdGenerator.next();
    }

    /**
     * Composite bag to collect our subscriptions.
     */
    private final CompositeSubscription subscriptions;
    /**
     * Provides the order ahead configuration.
     */
    protected OrderAheadConfigurationProvider configurationLoader;
    /**
     * OrderAhead configuration.
     */
    protected OrderAheadConfiguration configuration;
    /**
     * The restaurant menu.
     */
    public Menu menu;
    /**
     * Suggested orders.
     */
    private List<SuggestedOrder> suggestedOrders;
    /**
     * The user's cart items.
     */
    protected List<OrderAheadCartItem> cartItems;
    /**
     * Whether the location picker is forced to show once the menu is displayed.
     */
    protected boolean forcePickLocation;
    /**
     * Delivery address selected.
     */
    protected UserAddress deliveryAddress;
    /**
     * Location selected.
     */
    Location pickupLocation;
    /**
     * Used to get subscription schedulers.
     */
    protected Schedulers schedulers;
    /**
     * Whether the location picker should still be shown automatically.
     */
    protected boolean locationPickerPending;
    /**
     * Content is shown.
     */
    private boolean contentShown;
    /**
     * Subscription to the location search for the nearest location.
     */
    private Subscription locationSubscription;
    /**
     * Subscription to the stored menu.
     */
    private Subscription menuSubscription;
    /**
     * Whether the start screen may be shown.
     */
    private boolean menuRenderEnabled;

    /**
     * Constructor.
     */
    public OrderAheadActivity() {
        // The constructor only sets up in-memory state. Everything that needs a Context or
        // resources waits for onCreate and onStart.
        super();

        // Subscriptions added in onStart are collected here so that onStop can drop them all with
        // one clear().
        subscriptions = new CompositeSubscription();

        // The list starts empty, so every cartItems.isEmpty() check treats the cart as empty until
        // CartItemsLoaderCallbacks delivers the stored items. Until then no clear-cart dialog is
        // shown.
        cartItems = new ArrayList<OrderAheadCartItem>();
        // The schedulers come from a shared provider, so the menu and location chains can switch
        // between the io, new-thread and main-thread schedulers that it supplies.
        schedulers = SchedulersProvider.getSchedulers();
        // onCreate overwrites this value at once from the launch intent. showMenu clears it, and
        // selectFulfillmentType sets it again.
        locationPickerPending = true;
        // showStartScreen checks this flag before it renders anything. It is set to true here and
        // nowhere else in this class.
        menuRenderEnabled = true;
    }

    /**
     * Put the new pickup location into the intent used to launch {@code OrderAheadActivity}, if
     * the location has a pickup menu.
     *
     * @param intent to write the extra to.
     * @param pickupLocation the new location to set.
     */
    public static void putPickupLocationExtra(final Intent intent, final Location pickupLocation) {
        // The extra is written only when the location has a pickup menu URL; otherwise the intent
        // is left untouched. The cast picks the Parcelable overload of putExtra.
        if (pickupLocation.getPickupMenuUrl() != null) {
            intent.putExtra(NEW_PICKUP_LOCATION_EXTRA, (Parcelable) pickupLocation);
        }
    }

    /**
     * Mark the intent as having a review order error, with an optional message that replaces the
     * default error message.
     *
     * @param intent to write the extra to.
     * @param message a localized message to show to users.
     */
    public static void putReviewOrderError(final Intent intent, final String message) {
        // A null message leaves the message extra out. getReviewOrderErrorMessage then falls back
        // to the generic error string.
        if (message != null) {
            intent.putExtra(REVIEW_ORDER_ERROR_MESSAGE_EXTRA, message);
        }
        // The flag is written in every case, so hasReviewOrderError is true even when no message
        // was given.
        intent.putExtra(REVIEW_ORDER_HAS_ERROR_EXTRA, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A bundle held by RetainedStateFragment takes precedence over the system bundle.
        // onSaveInstanceState copies its state into that fragment and then empties the outgoing
        // bundle, so the system bundle normally arrives empty.
        RetainedStateFragment.ensureAdded(getFragmentManager());
        final Bundle retainedState = RetainedStateFragment.takeSavedState();

        // Prefer the state kept by the retained fragment.
        if (retainedState != null) {
            savedInstanceState = retainedState;
        }

        // super.onCreate gets the retained bundle when there is one, so fragments and views
        // restore from the same state that this method reads below.
        super.onCreate(savedInstanceState);
        // When the activity is launched with a preselected pickup location, the forced picker must
        // not open on the first menu render, so the pending flag starts out false.
        locationPickerPending = !getIntent().hasExtra(NEW_PICKUP_LOCATION_EXTRA);
        setContentView(R.layout.levelup_activity_order_ahead);

        // This resource decides whether showMenu opens the fulfillment picker automatically, once,
        // after the menu appears.
        forcePickLocation = getResources().getBoolean(R.bool.levelup_enable_force_pick_location);
        // A fresh start picks the title from the review-order error flag, applies any forced
        // fulfillment type and shows the progress spinner until a start screen is rendered.
        if (savedInstanceState == null) {
            if (hasReviewOrderError()) {
                setTitle(R.string.levelup_title_review_order);
            } else {
                setTitle(R.string.levelup_title_order_ahead);
            }

            OrderConveyance.FulfillmentType fulfillmentType = (OrderConveyance.FulfillmentType)
                    getIntent().getSerializableExtra(FORCED_FULFILLMENT_TYPE_EXTRA);

            // An absent extra and UNKNOWN are handled alike: the stored fulfillment type is left
            // as it is.
            if (fulfillmentType != null && !fulfillmentType.equals(OrderConveyance.FulfillmentType
                    .UNKNOWN)) {
                resetCartWithFulfillment(fulfillmentType);
            }

            setContentShown(false);
        } else {
            // Restoring the configuration means that the next onConfigurationLoaded compares
            // against it. Unchanged ids and menu URLs therefore issue no new requests. With a cart
            // location and no menu, the stored menu is loaded through fetchMenuForLocation.
            configuration = savedInstanceState.getParcelable(CONFIGURATION_STATE_KEY);
            pickupLocation = savedInstanceState.getParcelable(SELECTED_LOCATION_STATE_KEY);

            // Content is shown at once on a restore, because the fragments in the content area are
            // restored by the framework.
            setContentShown(true);
        }
    }

    /**
     * Return the review order error message extra, or the generic error message if there is none.
     *
     * @return localized message to show to users.
     */
    private String getReviewOrderErrorMessage() {
        final String errorMessage;

        // hasExtra is checked, not the returned value. A message extra that is present but null is
        // returned as null instead of falling back to the generic text.
        if (getIntent().hasExtra(REVIEW_ORDER_ERROR_MESSAGE_EXTRA)) {
            errorMessage = getIntent().getStringExtra(REVIEW_ORDER_ERROR_MESSAGE_EXTRA);
        } else {
            errorMessage = getString(R.string.levelup_error_dialog_msg_generic);
        }

        return errorMessage;

    }

    /**
     * @return true if REVIEW_ORDER_HAS_ERROR_EXTRA value is set, false otherwise.
     */
    private boolean hasReviewOrderError() {
        // The default of false covers intents that were never marked through putReviewOrderError.
        return getIntent().getBooleanExtra(REVIEW_ORDER_HAS_ERROR_EXTRA, false);
    }

    /**
     * @return the cart item extra, or {@code null}.
     */
    @Nullable
    private OrderAheadCartItem getCartItemExtra() {
        // Returns null when the activity was not launched with a cart item. showStartScreen then
        // skips opening the item.
        return getIntent().getParcelableExtra(CART_ITEM_EXTRA);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The two fields are written before the copy below, so they travel inside the retained
        // bundle with the framework's own state.
        super.onSaveInstanceState(outState);
        outState.putParcelable(CONFIGURATION_STATE_KEY, configuration);
        outState.putParcelable(SELECTED_LOCATION_STATE_KEY, pickupLocation);

        // When the activity is finishing, the bundle keeps its contents and the retained fragment
        // is not updated. onPause releases that fragment in the same case.
        if (!isFinishing()) {
            // Keep a copy of the state in the retained fragment and clear the outgoing bundle.
            RetainedStateFragment.ensureAdded(getFragmentManager());
            // The clone is taken before outState.clear(), so the copy keeps every key. putAll
            // merges it into an existing retained bundle, so new keys overwrite and older keys
            // that are absent from the copy remain.
            final Bundle stateCopy = (Bundle) outState.clone();
            final Bundle savedState = RetainedStateFragment.savedState;
            if (savedState != null) {
                savedState.putAll(stateCopy);
            } else {
                RetainedStateFragment.setSavedState(stateCopy);
            }

            // After this the system bundle carries nothing. onCreate and onRestoreInstanceState
            // read the state back from the retained fragment instead.
            outState.clear();
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The framework's restore runs only with a retained bundle. When none is held,
        // super.onRestoreInstanceState is not called at all, so an emptied system bundle is never
        // applied.
        RetainedStateFragment.ensureAdded(getFragmentManager());
        final Bundle retainedState = RetainedStateFragment.takeSavedState();
        if (retainedState != null) {
            super.onRestoreInstanceState(retainedState);
        }
    }

    @Override
    public void onStart() {
        // The provider is created once and kept across stop and start. Each onStart subscribes to
        // it again, because onStop clears the earlier subscription.
        super.onStart();

        if (configurationLoader == null) {
            configurationLoader = new OrderAheadConfigurationProvider(new OrderAheadRepository(this));
        }

        // distinctUntilChanged drops a repeated configuration. startWith(null) emits null first,
        // so handleConfiguration runs at once and starts the loaders before the first real
        // configuration arrives. A null value skips the process-order check.
        final Subscription configSub = configurationLoader
                .getConfiguration()
                .distinctUntilChanged()
                .startWith((OrderAheadConfiguration) null)
                .subscribe(new Action1<OrderAheadConfiguration>() {
                    @Override
                    public void call(final OrderAheadConfiguration configuration) {
                        handleConfiguration(configuration);
                    }
                });

        // The subscription joins the composite that onStop clears, so configuration updates stop
        // while the activity is stopped.
        subscriptions.add(configSub);
    }

    /**
     * A configuration with an order completion URL sends the user to the process order screen and
     * finishes this activity. In that case no loaders are started. Any other value, including the
     * initial null, starts the constants loader.
     */
    private void handleConfiguration(final OrderAheadConfiguration latest) {
        if (latest != null && latest.getOrderCompletionUrl() != null) {
            // If there is a current order, forward to the process order activity.
            final Intent intent = IntentFactory
                    .create(this, R.string.levelup_activity_process_order);

            ProcessOrderActivity.putLaunchSource(intent, EntryPoint.PAY_SCREEN);
            startActivityForResult(intent, MapTarget.PROCESS_ORDER.requestCode);
            finish();
            return;
        }

        // initLoader keeps an existing loader for the id, whereas restartLoader below throws away
        // any earlier cart-items loader and starts a new one. The cart items are therefore
        // reloaded once the constants arrive.
        getSupportLoaderManager().initLoader(CONSTANTS_LOADER_ID, null, new AppConstantsCallbacks(this) {
            @Override
            public final void onConstantsLoaded(final AppConstants constants) {
                super.onConstantsLoaded(constants);

                getSupportLoaderManager().restartLoader(CART_ITEMS_LOADER_ID, null, new CartItemsLoaderCallbacks());
                getSupportLoaderManager().initLoader(CONFIGURATION_LOADER_ID, null, new ConfigurationCallback());
            }
        });
    }

    /**
     * Show the current menu again.
     */
    public final void redisplayMenu() {
        // setMenu runs again with the menu already held. That filters the suggested orders again
        // and calls showStartScreen, which renders only when both the menu and the suggested
        // orders are present.
        setMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a finishing activity releases the retained fragment. A configuration change keeps
        // it, so the recreated activity can take the state it holds.
        if (isFinishing()) {
            RetainedStateFragment.ensureAdded(getFragmentManager()).release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // CompositeSubscription.clear() unsubscribes every member but leaves the composite usable.
        // The next onStart can therefore add a new configuration subscription to it.
        subscriptions.clear();

        // Both subscriptions stay referenced after this. fetchMenuForLocation sees an unsubscribed
        // menu subscription and starts a new load.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (menuSubscription != null) {
            menuSubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The data intent may be null; none of the handled results work without it.
        if (data == null) {
            return;
        }

        // The map screen returns its choice with RESULT_FIRST_USER. The launch extra is removed
        // first, so ConfigurationCallback and ClearCartDialogFragment no longer see a pickup
        // location from the launch intent.
        if (requestCode == MapTarget.LOCATIONS_MAP.requestCode && resultCode == RESULT_FIRST_USER && data
                .hasExtra(NEW_PICKUP_LOCATION_EXTRA)) {
            final Location pickupLocation = data
                    .getParcelableExtra(NEW_PICKUP_LOCATION_EXTRA);

            clearLocationExtra();
            setPickupLocation(pickupLocation);
        } else if (requestCode == CART_ITEM_REQUEST_CODE && resultCode == RESULT_FIRST_USER) {
            showCartItem((OrderAheadCartItem) data.getParcelableExtra(CART_ITEM_EXTRA));
        } else if (requestCode == MapTarget.PROCESS_ORDER.requestCode && resultCode == RESULT_CANCELED) {
            // A cancelled process-order screen shows its error inline on the review order
            // fragment. The message is taken from the data or, when absent, the generic error
            // string is used.
            final OrderAheadReviewOrderFragment fragment = (OrderAheadReviewOrderFragment)
                    getSupportFragmentManager()
                            .findFragmentByTag(OrderAheadReviewOrderFragment.class.getName());

            fragment.showInlineError(data.hasExtra(REVIEW_ORDER_ERROR_MESSAGE_EXTRA) ? data
                    .getStringExtra
                            (REVIEW_ORDER_ERROR_MESSAGE_EXTRA) : getString(R.string
                    .levelup_error_dialog_msg_generic));
        } else if (requestCode == ADD_CARD_REQUEST_CODE && resultCode == RESULT_OK) {
            // The review order fragment is looked up by the tag that showReviewOrderFragment gives
            // it. The call is skipped when that fragment is not in the manager.
            final OrderAheadReviewOrderFragment fragment = (OrderAheadReviewOrderFragment)
                    getSupportFragmentManager()
                            .findFragmentByTag(OrderAheadReviewOrderFragment.class.getName());
            if (fragment != null) {
                fragment.onCardAdded();
            }
        } else if (requestCode == ADD_DELIVERY_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            // The new address goes through setDeliveryAddress, which asks before it clears a
            // non-empty cart.
            UserAddress userAddress = data.getParcelableExtra(USER_ADDRESS_EXTRA);
            setDeliveryAddress(userAddress);
        }
    }

    @Override
    public final void showLoading() {
        // Clears the whole cart. One delete with no selection on the cart-items URI is queued
        // through ContentProviderService, and then the cart row is reset: the last add time, last
        // pickup location and delivery menu URL are cleared and the tip goes back to the resource
        // default. The clear-cart dialog, cart expiry and a missing delivery location all call it.
        final Uri cartItemsUri = CartItemsContract.getContentUri(this);
        final ArrayList<ContentProviderOperation> ops =
                new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(cartItemsUri).build());
        ContentProviderService.start(this, cartItemsUri.getAuthority(), ops, null);

        // Reset the cart state.
        final ContentValues values = new CartContract.Builder()
                .setLastCartAddAt(null)
                .setDefaultTipPercent(getResources().getInteger(R.integer.levelup_order_ahead_default_tip_percent))
                .setLastPickupLocationId(null)
                .setDeliveryMenuUrl((String) null)
                .values;
        ContentProviderUtil
                .put(this, CartContract.getContentUri(this), values,
                        CartContract.getWhereClause());
    }

    @Override
    public final void showEmpty() {
        // Pops the top back stack entry, so a detail or picker fragment pushed over the menu is
        // removed.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The add-card screen reports back under ADD_CARD_REQUEST_CODE. RESULT_OK then notifies the
     * review order fragment that a card was added.
     */
    @Override
    public final void showCheckout() {
        // Start the add card screen.
        startActivityForResult(IntentFactory.create(this, R.string.levelup_activity_add_card),
                ADD_CARD_REQUEST_CODE);
    }

    @Override
    public final void showCartItem(@NonNull final OrderAheadCartItem cartItem) {
        // Without a loaded menu the call does nothing, because the detail fragment needs the
        // MenuItem behind the cart item.
        if (menu != null) {

            final AbstractOrderAheadMenuItemDetailFragment orderAheadMenuItemDetailFragment =
                    createMenuItemDetailFragment();

            // findMenuItemById returns null when the menu no longer lists the item. That value is
            // passed on unchanged to putCartItemArguments.
            final MenuItem menuItem = findMenuItemById(menu, cartItem.getMenuItemId());
            final Bundle arguments = new Bundle();
            orderAheadMenuItemDetailFragment
                    .putCartItemArguments(arguments, menuItem, cartItem);

            // The detail fragment goes on the back stack, so Back returns to whatever was in the
            // content area.
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.levelup_activity_content, orderAheadMenuItemDetailFragment,
                            AbstractOrderAheadMenuItemDetailFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public final void showRetry() {
        // The spinner is shown and the menu dropped. A refresh can then only finish through the
        // network fetch below. Without a configuration or a menu URL, nothing is fetched here.
        setContentShown(false);

        // Reset menu so we force a refresh.
        this.menu = null;

        if (configuration != null && configuration.getMenuUrl() != null) {
            fetchMenu(configuration.getMenuUrl());
        }
    }

    @Override
    public final void showError(@NonNull final String phoneNumber) {
        // Start the process order screen.
        final Intent intent = IntentFactory.create(this, R.string.levelup_activity_process_order);
        ProcessOrderActivity.putLaunchSource(intent, EntryPoint.ORDER_AHEAD);
        ProcessOrderActivity.putPhoneNumber(intent, phoneNumber);
        startActivityForResult(intent, MapTarget.PROCESS_ORDER.requestCode);
    }

    /**
     * Show or hide the content, hiding or showing the progress spinner automatically.
     *
     * @param shown should the content be shown?
     */
    protected final void setContentShown(final boolean shown) {
        // Both views must be in the layout. A missing root, content view or progress view throws
        // instead of failing silently.
        final View topView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (topView == null) {
            throw new IllegalStateException("No root view");
        }
        final View content = findContentView(topView);
        final View progress = topView.findViewById(android.R.id.progress);
        if (progress == null) {
            throw new RuntimeException("layout did not contain android.R.id.progress");
        }

        final boolean shouldAnimate;
        final int oldAnimation;
        final int newAnimation;
        final int oldVisibility;
        final int newVisibility;
        // The old* values apply to the progress view and the new* values to the content view. A
        // transition is animated only when the target view is not already in its end state. For
        // example, calling shown=true while the content is GONE fades the progress out and the
        // content in. A second call with true only clears animations.
        if (shown) {
            shouldAnimate = content.getVisibility() != View.VISIBLE;
            oldAnimation = android.R.anim.fade_out;
            newAnimation = android.R.anim.fade_in;
            oldVisibility = View.GONE;
            newVisibility = View.VISIBLE;
        } else {
            shouldAnimate = progress.getVisibility() != View.VISIBLE;
            oldAnimation = android.R.anim.fade_in;
            newAnimation = android.R.anim.fade_out;
            oldVisibility = View.VISIBLE;
            newVisibility = View.GONE;
        }
        if (shouldAnimate) {
            progress.startAnimation(AnimationUtils.loadAnimation(this, oldAnimation));
            content.startAnimation(AnimationUtils.loadAnimation(this, newAnimation));
        } else {
            progress.clearAnimation();
            content.clearAnimation();
        }
        progress.setVisibility(oldVisibility);
        content.setVisibility(newVisibility);

        // The field only records the last requested state; the views' visibility is set above.
        contentShown = shown;
    }

    /**
     * Find the main content view of the current layout.
     *
     * @param topView the root layout.
     * @return the content view.
     */
    private static View findContentView(final View topView) {
        // A missing content container throws. Every fragment transaction in this class replaces
        // into R.id.levelup_activity_content.
        final View content = topView.findViewById(R.id.levelup_activity_content);
        if (content == null) {
            throw new RuntimeException("layout did not contain R.id.levelup_activity_content");
        }

        return content;
    }

    /**
     * Gets the delivery location for the given user address from the server. It will update the
     * UI with the information contained in the response.
     */
    private void refreshDeliveryLocation(final long addressId) {
        // Only the context and the access token retriever are taken from the builder. The path is
        // formatted from the id, so address 42 requests "user_addresses/42/delivery_location".
        final BaseRequestBuilder requestBuilder = new ImageRequestFactory(this, new RequestFactory());
        final LevelUpRequest request = new ApiRequest(requestBuilder.context, HttpMethod.GET, "v15",
                StringFormatter.format("user_addresses/%d/delivery_location", Long.valueOf(addressId)),
                null, null, requestBuilder.accessTokenRetriever);

        final DeliveryLocationRefreshCallback callback = new DeliveryLocationRefreshCallback(
                request);

        // The worker fragment runs the request and hands the result to
        // DeliveryLocationRefreshCallback. Adding it while allowing state loss lets the request
        // start even after the activity state was saved.
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(), request,
                callback);
    }

    /**
     * Fails with an error if the location permission was denied.
     */
    private static GeoLocationEvent ensurePermitted(final GeoLocationEvent event) {
        // The Error thrown here ends the device-location stream through its error path.
        // onLocationError then asks for nearby locations without a device position.
        if (event instanceof GeoLocationEvent.PermissionDeniedEvent) {
            throw new Error("Permission denied");
        } else {
            return event;
        }
    }

    /**
     * Fetch the nearby locations for the device location, unless a menu is already loaded.
     *
     * @param locationFoundEvent an updated location from the device's location services.
     */
    private void handleLocationUpdate(final GeoLocationEvent.LocationFoundEvent locationFoundEvent) {
        // Once a menu is loaded, a location fix is ignored. This keeps a late fix from replacing
        // the chosen location.
        if (menu == null) {
            fetchNearbyLocations(locationFoundEvent.location);
        }
    }

    private void onLocationError(final Throwable throwable) {
        // Any stream failure, including a denied permission or the one-second timeout, falls back
        // to a nearby-locations request built with a null location, as long as no menu is loaded
        // yet.
        if (menu == null) {
            fetchNearbyLocations(null);
        }
    }

    /**
     * Fetch the given menu URL, calling {@link #onMenuLoaded} when the request is done.
     *
     * @param menuUrl the menu url to fetch.
     */
    private void fetchMenu(@NonNull final String menuUrl) {
        // The response is parsed by OrderAheadMenuRefreshCallback, which passes the menu to
        // onMenuLoaded.
        final LevelUpRequest request = new ImageRequestFactory(this, new RequestFactory())
                .buildMenuRequest(menuUrl);

        final OrderAheadMenuRefreshCallback callback = new OrderAheadMenuRefreshCallback(request);

        LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(), request,
                callback);
    }

    private void fetchNearbyLocations(final android.location.Location location) {
        // Unsubscribing here ends the device-location stream on its first fix or error. Later
        // fixes would otherwise issue more location requests.
        if (this.locationSubscription != null) {
            this.locationSubscription.unsubscribe();
        }
        final LevelUpRequest request = new LocationRequestBuilder(this,
                new RequestFactory()).build(AccountUtil.getAccount(this),
                location);

        // The callback receives the device location used for the request. Its onSuccess picks a
        // pickup location from the returned list.
        final LocationListCallback callback = new LocationListCallback(request, location);
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(),
                request, callback);
    }

    /**
     * Retrieves previous orders in order to suggest duplicates.
     *
     * @param location the pickup location where the order will be made.
     */
    private void refreshSuggestedOrders(@NonNull final Location location) {
        final BaseRequestBuilder requestBuilder = new ImageRequestFactory(this, new RequestFactory());
        final long locationId = location.getId();
        // Only past orders are requested. The types parameter is the comma-joined, lower-cased
        // string form of that list.
        final List<SuggestedOrder.Type> suggestedOrderTypes =
                Collections.singletonList(SuggestedOrder.Type.PAST);

        final HashMap<String, String> params = new HashMap<String, String>();
        // The location id is sent as its decimal string, so location 7 becomes location_id "7".
        params.put("location_id", Long.toString(locationId));
        params.put("types", TextUtils.join(",", suggestedOrderTypes).toLowerCase());

        final LevelUpRequest request = new ApiRequest(requestBuilder.context, HttpMethod.GET, "v15",
                "order_ahead/orders/suggested", params, null, requestBuilder.accessTokenRetriever);

        // OrderAheadSuggestedOrderRefreshCallback stores the result and calls showStartScreen. The
        // start screen can therefore render only after this request succeeds.
        final OrderAheadSuggestedOrderRefreshCallback callback =
                new OrderAheadSuggestedOrderRefreshCallback(request);

        LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(), request,
                callback);
    }

    /**
     * Sets the current Menu {@code menu} field.
     *
     * @param menu the menu to set.
     */
    private void setMenu(final Menu menu) {
        // The menu must be assigned before setSuggestedOrders runs, because that method filters
        // against this.menu. Suggested orders that arrived before the menu get filtered here.
        this.menu = menu;
        setSuggestedOrders(suggestedOrders);
        showStartScreen();
    }

    /**
     * Sets the current suggestedOrders field, optionally filtering.
     *
     * @param suggestedOrders list of SuggestedOrder objects to use.
     */
    private void setSuggestedOrders(final List<SuggestedOrder> suggestedOrders) {
        // Orders are filtered only when both the list and the menu exist. Otherwise the list is
        // stored as it is, and the filter runs later from setMenu once a menu arrives.
        final Menu menu = this.menu;

        if (suggestedOrders != null && menu != null) {
            this.suggestedOrders = filterSuggestedOrders(suggestedOrders, menu.getCategories());
        } else {
            this.suggestedOrders = suggestedOrders;
        }
    }

    /**
     * configuration must not be null here. A pickup order opens either the map screen or the
     * picker fragment, depending on a resource. A delivery order opens the address picker or the
     * add-address screen. A configuration that is neither opens nothing.
     */
    protected final void showFulfillmentPicker() {
        if (configuration.isPickupOrder()) {
            final boolean isMapPickerEnabled = getResources()
                    .getBoolean(R.bool.levelup_is_order_ahead_map_location_picker_enabled);

            if (isMapPickerEnabled) {
                final Intent intent = IntentFactory.create(this, R.string.levelup_activity_locations_map);
                MapActivity.Companion.putFulfillmentType(intent, FulfillmentType.ORDER_AHEAD);

                // The map screen returns its location under the LOCATIONS_MAP request code with
                // RESULT_FIRST_USER, and onActivityResult applies it.
                startActivityForResult(intent, MapTarget.LOCATIONS_MAP.requestCode);
            } else {
                final OrderAheadPickupLocationPickerFragmentImpl fragment =
                        new OrderAheadPickupLocationPickerFragmentImpl();

                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.levelup_window_slide_up,
                                R.anim.levelup_window_slide_down)
                        .replace(R.id.levelup_activity_content, fragment,
                                AbstractPickupLocationPickerFragment.class.getName())
                        .commit();
            }
        } else if (configuration.isDeliveryOrder()) {
            // Without a chosen or saved address there is nothing to pick from, so the add-address
            // screen opens directly. The chosen address is saved after it is held here.
            if (deliveryAddress != null || configuration.getDeliveryAddressId() != null) {
                // This transaction commits with state loss allowed, so opening the picker after
                // the activity state was saved does not throw. The pickup picker above uses a
                // plain commit.
                final OrderAheadDeliveryAddressPickerFragmentImpl fragment =
                        new OrderAheadDeliveryAddressPickerFragmentImpl();

                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.levelup_window_slide_up,
                                R.anim.levelup_window_slide_down)
                                .replace(R.id.levelup_activity_content, fragment,
                                        AbstractDeliveryAddressPickerFragment.class.getName())
                                .commitAllowingStateLoss();
            } else {
                startAddDeliveryAddressActivity();
            }
        }
    }

    /**
     * Shows the landing page or an empty menu along with an error message. Callers use it when a
     * location, a menu or an address is missing. The menu path passes null categories and null
     * suggested orders.
     */
    protected final void showOrderAheadContent(final CharSequence errorMessage) {
        final boolean showLandingPage;
        showLandingPage = getResources().getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled);

        if (showLandingPage) {
            showLandingPage(errorMessage);
        } else {
            showMenu(null, null, errorMessage, false);
        }
    }

    /**
     * Nothing renders until both the menu and the suggested orders are held. Neither intent extra
     * is removed here, so the review order screen or cart item opens again after every render that
     * gets this far.
     */
    protected final void showStartScreen() {
        final OrderAheadCartItem itemExtra = getCartItemExtra();
        if (menuRenderEnabled && hasMenuAndSuggestions()) {
            final boolean showLandingPage;
            showLandingPage = getResources().getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled);
            if (showLandingPage) {
                showLandingPage(null);
            } else {
                showMenuCategories(false);
            }
            if (hasReviewOrderError()) {
                showReviewOrderWithMessage(getReviewOrderErrorMessage());
            } else if (itemExtra != null) {
                showCartItem(itemExtra);
            }
        }
    }

    /**
     * For delivery orders the nickname is preferred over the street address, and a prompt is used
     * when there is no address. For pickup orders the result is null without a location, which
     * makes showLandingPage skip rendering.
     */
    private CharSequence getAddressSummary() {
        final CharSequence addressSummary;
        if (configuration.isDeliveryOrder()) {
            if (deliveryAddress != null) {
                if (deliveryAddress.getNickname() != null) {
                    addressSummary = deliveryAddress.getNickname();
                } else {
                    addressSummary = deliveryAddress.getStreetAddress();
                }
            } else {
                addressSummary = getString(R.string.levelup_order_ahead_add_an_address);
            }
        } else {
            // Pickup
            if (pickupLocation != null) {
                addressSummary = pickupLocation.getStreetAddress();
            } else {
                addressSummary = null;
            }
        }
        return addressSummary;
    }

    /**
     * menu must be loaded, because its categories are read directly.
     */
    protected final void showMenuCategories(boolean addToBackStack) {
        showMenu(menu.getCategories(), suggestedOrders, null, addToBackStack);
    }

    /**
     * A null group id leaves the group key out of the arguments.
     * MenuListCategoryFragment.buildMenuItems then reads 0 and lists the top level.
     */
    protected void showMenuCategory(String title, @Nullable Long categoryGroupId) {
        final MenuListCategoryFragment menuListFragment = new MenuListCategoryFragment();

        final Bundle extras = new Bundle();
        menuListFragment.setCategoryArgs(extras, title, categoryGroupId);

        // There are four animations, so the reverse slide plays when Back pops this entry.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.levelup_enter_from_right, R.anim.levelup_exit_to_left,
                        R.anim.levelup_enter_from_left, R.anim.levelup_exit_to_right)
                .addToBackStack(null)
                .replace(R.id.levelup_activity_content, menuListFragment,
                        MenuListCategoryFragment.class.getName())
                .commit();

        setContentShown(true);
    }

    protected void showMenuItems(MenuCategory category) {
        final MenuListItemFragment menuListFragment = new MenuListItemFragment();

        final Bundle extras = new Bundle();
        // The category id is boxed for setItemArgs. MenuListItemFragment looks the category up
        // again by that id when it builds its rows.
        menuListFragment.setItemArgs(extras, category.getName(), Long.valueOf(category.getId()));

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.levelup_enter_from_right, R.anim.levelup_exit_to_left,
                        R.anim.levelup_enter_from_left, R.anim.levelup_exit_to_right)
                .addToBackStack(null)
                .replace(R.id.levelup_activity_content, menuListFragment,
                        MenuListItemFragment.class.getName())
                .commit();
        setContentShown(true);
    }

    /**
     * The landing page is skipped when there is no address summary, or when a pickup picker
     * fragment is in the manager, so an open picker is not replaced. It is not added to the back
     * stack.
     */
    protected void showLandingPage(@Nullable CharSequence extraMessage) {
            final Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag(AbstractPickupLocationPickerFragment.class.getName());

            if (!TextUtils.isEmpty(getAddressSummary()) && fragment == null) {
                final OrderAheadLandingPageFragmentImpl orderAheadLandingPageFragment =
                        new OrderAheadLandingPageFragmentImpl();
                final Bundle extras = new Bundle();
                orderAheadLandingPageFragment.populateArguments(extras, configuration
                                .getFulfillmentType(),
                        getAddressSummary(), suggestedOrders, extraMessage);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.levelup_activity_content, orderAheadLandingPageFragment,
                                AbstractOrderAheadLandingPageFragment.class.getName())
                        .commit();

                setContentShown(true);
            }
    }

    /**
     * The menu fragment replaces the content area and goes on the back stack only when asked.
     * After that, the forced picker opens at most once for each time locationPickerPending is set.
     */
    private void showMenu(List<MenuCategory> menuCategories, List<SuggestedOrder>
            suggestedOrders, CharSequence extraMessage, boolean addToBackStack) {
        final AbstractOrderAheadMenuFragment menuListFragment = new OrderAheadMenuFragmentImpl();
        final Bundle extras = new Bundle();

        menuListFragment.putFragmentArguments(extras, getText(R.string.levelup_title_order_ahead),
                extraMessage, configuration.getFulfillmentType(), getAddressSummary(),
                menuCategories, suggestedOrders);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction
                .replace(R.id.levelup_activity_content, menuListFragment,
                        AbstractOrderAheadMenuFragment.class.getName())
                .commit();

        setContentShown(true);

        // locationPickerPending is cleared before the picker opens. Later re-renders of the menu
        // therefore do not open it again, until selectFulfillmentType sets the flag once more.
        if (forcePickLocation && locationPickerPending) {
            locationPickerPending = false;
            if (configuration.isDeliveryOrder() || configuration.isPickupOrder()) {
                showFulfillmentPicker();
            }
        }
    }

    /**
     * Show a review order screen.
     */
    protected final void showReviewOrder() {
        // With the review order activity enabled, its result comes back under
        // CART_ITEM_REQUEST_CODE. Otherwise the review order fragment is pushed onto the back
        // stack.
        if (isReviewOrderEnabled()) {
            startReviewOrderActivity(null);
            return;
        }

        showReviewOrderFragment(new OrderAheadReviewOrderFragment());
    }


    private void startReviewOrderActivity(@Nullable final String errorMessage) {
        final Intent intent = IntentFactory.create(this, R.string.levelup_activity_review_order);
        // A null message leaves the extra unset, so the review order screen uses its own default.
        if (errorMessage != null) {
            ReviewOrderActivity.putErrorMessage(intent, errorMessage);
        }

        startActivityForResult(intent, CART_ITEM_REQUEST_CODE);
    }

    /**
     * The activity path reads the message from the launch intent again. The fragment path shows
     * the given message inline before the fragment is added.
     */
    private void showReviewOrderWithMessage(final String errorMessage) {
        if (isReviewOrderEnabled()) {
            startReviewOrderActivity(getReviewOrderErrorMessage());
        } else {
            final OrderAheadReviewOrderFragment reviewOrderFragment = new OrderAheadReviewOrderFragment();
            reviewOrderFragment.showInlineError(errorMessage);

            showReviewOrderFragment(reviewOrderFragment);
        }
    }

    /**
     * The tag is the one onActivityResult uses to find this fragment for inline errors and for
     * onCardAdded.
     */
    private void showReviewOrderFragment(final OrderAheadReviewOrderFragment reviewOrderFragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.levelup_activity_content, reviewOrderFragment,
                        OrderAheadReviewOrderFragment.class.getName())
                .commit();
    }

    /**
     * Sets the delivery address the user selected.
     *
     * @param userAddress to save to the cart.
     */
    protected final void setDeliveryAddress(final UserAddress userAddress) {
        // A non-empty cart needs the user's confirmation through ClearCartDialogFragment before a
        // new address applies. With a null address, the saved ids are cleared, the
        // required-address message is shown and the add-address screen opens. Its result comes
        // back here under ADD_DELIVERY_ADDRESS_REQUEST_CODE.
        if (userAddress != null) {
            if (cartItems.isEmpty()) {
                // The user can select it without any consequences.
                applyDeliveryAddress(userAddress);
            } else {
                final ClearCartDialogFragment newDeliveryAddressDialog =
                        new ClearCartDialogFragment();
                final Bundle extras = new Bundle();
                newDeliveryAddressDialog.setDeliveryAddressArgs(extras, userAddress);

                showClearCartDialog(newDeliveryAddressDialog);
            }
        } else {
            // Did not choose an address. Clear out the delivery address.
            saveDeliveryAddressId((Long) null);
            showOrderAheadContent(getString(R.string.levelup_order_ahead_add_delivery_address_required));
            startAddDeliveryAddressActivity();
        }
    }

    private void applyDeliveryAddress(final UserAddress userAddress) {
        // The address is held in memory, and the spinner shows until the delivery location request
        // completes. The id is saved as both the current and the last delivery address.
        deliveryAddress = userAddress;

        setContentShown(false);
        saveDeliveryAddressId(Long.valueOf(userAddress.getId()));

        // The server maps the address to a location. DeliveryLocationRefreshCallback then applies
        // that location, or clears the cart if the server answers not found.
        refreshDeliveryLocation(userAddress.getId());
    }

    private void applyPickupLocation(final Location location) {
        // The launch extra is removed first, so later configurations and dialog dismissals do not
        // act on it again.
        clearLocationExtra();
        pickupLocation = location;

        // A single provider write sets the cart location, the pickup fulfillment type, the pickup
        // location id and that location's pickup menu URL.
        final ContentValues cartValues = new CartContract.Builder()
                .setCartLocationId(Long.valueOf(location.getId()))
                .setFulfillmentType(OrderConveyance.FulfillmentType.PICKUP)
                .setPickupLocationId(location.getId())
                .setPickupMenuUrl(location.getPickupMenuUrl())
                .values;

        ContentProviderUtil.put(this, CartContract.getContentUri(this), cartValues, CartContract.getWhereClause
                ());


        // saveCartLocation stores the pickupLocation field, so that field must be assigned before
        // the call.
        saveCartLocation();
        refreshSuggestedOrders(location);
        setContentShown(false);
    }

    /**
     * Save the new pickup location.
     */
    private void saveCartLocation() {
        // Writes the location held in pickupLocation to the locations provider. Callers assign
        // that field before calling.
        final ContentValues values = LocationContract.toContentValues(pickupLocation);
        ContentProviderUtil.put(this, LocationContract.getContentUri(this), values, "id");
    }

    /**
     * User selects a new pickup location.
     *
     * @param pickupLocation new location the user selected.
     */
    private void selectPickupLocation(final Location pickupLocation) {
        // The menu counts as changed when there was no earlier location, when the earlier URL was
        // null, or when the URLs differ. For example, "a" to "b" is a change and "a" to "a" is
        // not. A null earlier URL counts as a change even when the new one is null too.
        final boolean menuUrlChanged;
        if (this.pickupLocation == null) {
            menuUrlChanged = true;
        } else {
            final String previousPickupMenuUrl = this.pickupLocation.getPickupMenuUrl();
            final String currentPickupMenuUrl = pickupLocation.getPickupMenuUrl();
            menuUrlChanged = previousPickupMenuUrl == null || !previousPickupMenuUrl
                                    .equals(currentPickupMenuUrl);
        }

        // Switching away from an existing location whose menu differs needs the user's
        // confirmation when the cart has items.
        if (this.pickupLocation != null && !cartItems.isEmpty() && menuUrlChanged) {
            // If there are items in the cart and the location has changed, bring up the dialog.
            final ClearCartDialogFragment newLocationDialog = new ClearCartDialogFragment();
            final Bundle extras = new Bundle();
            newLocationDialog.setPickupLocationArgs(extras, pickupLocation);

            showClearCartDialog(newLocationDialog);
        } else {
            // The URL is chosen by the current fulfillment type. A location with no URL for that
            // type is still stored, but only a menu-missing message is shown.
            final String menuUrl = getMenuUrlForLocation(pickupLocation);
            if (menuUrl == null) {
                this.pickupLocation = pickupLocation;
                showOrderAheadContent(getString(R.string.levelup_order_ahead_menu_missing));
                return;
            }

            // A loaded menu that differs from the configuration's URL is dropped. Multi-merchant
            // builds apply the new location and clear a non-empty cart without asking. Other
            // builds ask first when the cart has items.
            if (menu != null && !menuUrl.equals(configuration.getMenuUrl())) {
                menu = null;

                if (getResources().getBoolean(R.bool.levelup_is_multi_merchant_whitelabel)) {
                    applyDeliveryLocation(pickupLocation);

                    if (!cartItems.isEmpty()) {
                        // The menu has changed, so clear the cart.
                        showLoading();
                    }
                    return;
                } else {
                    if (!cartItems.isEmpty()) {
                        // If there are items in the cart and the menu has changed, bring up the
                        // dialog.
                        final ClearCartDialogFragment newLocationDialog =
                                new ClearCartDialogFragment();
                        final Bundle extras = new Bundle();
                        newLocationDialog.setPickupLocationArgs(extras, pickupLocation);

                        showClearCartDialog(newLocationDialog);
                        return;
                    }
                }
            }

            applyDeliveryLocation(pickupLocation);
        }
    }

    /**
     * Applies a location for either fulfillment type; the delivery callback uses it too. The
     * pickup location id is saved only for pickup orders. The menu URL saved depends on the type,
     * and the spinner shows until suggested orders arrive. configuration must not be null.
     */
    private void applyDeliveryLocation(final Location pickupLocation) {
        this.pickupLocation = pickupLocation;

        saveCartLocationId(Long.valueOf(pickupLocation.getId()));
        if (configuration.isPickupOrder()) {
            savePickupLocationId(Long.valueOf(pickupLocation.getId()));
        }
        saveCartLocation();
        savePickupMenuUrl(pickupLocation);
        refreshSuggestedOrders(pickupLocation);
        setContentShown(false);
    }

    /**
     * Sets the new pickup location.
     *
     * @param pickupLocation the new location.
     */
    public final void setPickupLocation(@Nullable final Location pickupLocation) {
        // A null location comes from an empty or unusable location list, so a no-locations message
        // is shown instead.
        if (pickupLocation != null) {
            selectPickupLocation(pickupLocation);
        } else {
            showOrderAheadContent(getString(R.string.levelup_order_ahead_no_pickup_locations_found));
        }
    }

    /**
     * Return the location's menu url, or {@code null} if there is no menu url for the current
     * {@link #configuration}.
     *
     * @param pickupLocation the pickupLocation with the menu url to return.
     * @return the location's menu url, or {@code null}
     */
    private String getMenuUrlForLocation(final Location pickupLocation) {
        // Each fulfillment type has its own URL. For example, a pickup order at a location that
        // has only a delivery URL gets null.
        final String menuUrl;
        if (configuration.isPickupOrder() && pickupLocation.getPickupMenuUrl() != null) {
            menuUrl = pickupLocation.getPickupMenuUrl();
        } else if (configuration.isDeliveryOrder() && pickupLocation.getDeliveryMenuUrl() != null) {
            menuUrl = pickupLocation.getDeliveryMenuUrl();
        } else {
            menuUrl = null;
        }

        return menuUrl;
    }

    /**
     * Return whether or not the review order activity is enabled.
     *
     * @return true if so.
     */
    private boolean isReviewOrderEnabled() {
        // A resource switch that decides between the review order activity and the review order
        // fragment.
        return getResources().getBoolean(R.bool.levelup_enable_review_order_activity);
    }

    /**
     * Performs a cart operation.
     *
     * @param operation the operation to execute.
     */
    final void applyCartOperation(final ContentProviderOperation operation) {
        // The single operation is queued asynchronously through ContentProviderService, so the
        // cart-items loader sees the change later.
        final ArrayList<ContentProviderOperation> cartOperations =
                new ArrayList<ContentProviderOperation>();
        cartOperations.add(operation);
        final Uri uri = CartItemsContract.getContentUri(this);

        ContentProviderService.start(this, uri.getAuthority(), cartOperations, null);

        // Save the last time the cart was changed.
        final long nowMillis = DateFactory.now().getTime();
        final ContentValues values = new CartContract.Builder()
                .setLastCartAddAt(Long.valueOf(nowMillis))
                .values;
        ContentProviderUtil.put(this, CartContract.getContentUri(this), values, CartContract.getWhereClause());
    }

    /**
     * Save the cart location.
     *
     * @param locationId the id of the location to save.
     */
    private void saveCartLocationId(final Long locationId) {
        final ContentValues values = new CartContract.Builder()
                .setCartLocationId(locationId)
                .values;

        ContentProviderUtil.put(this, CartContract.getContentUri(this), values, CartContract.getWhereClause());
    }

    /**
     * @param addressId of the delivery address
     */
    private void saveDeliveryAddressId(final Long addressId) {
        // Both the current and the last delivery address id get the same value, so passing null
        // clears both.
        final ContentValues values = new CartContract.Builder()
                .setDeliveryAddressId(addressId)
                .setLastDeliveryAddressId(addressId)
                .values;

        ContentProviderUtil.put(this, CartContract.getContentUri(this), values, CartContract.getWhereClause());
    }

    /**
     * Save the pickup location.
     *
     * @param locationId the id of the location to save.
     */
    private void savePickupLocationId(final Long locationId) {
        final ContentValues values = new CartContract.Builder()
                .setPickupLocationId(locationId)
                .values;
        ContentProviderUtil.put(this, CartContract.getContentUri(this), values, CartContract.getWhereClause());
    }

    private void savePickupMenuUrl(final Location pickupLocation) {
        // The stored URL depends on the fulfillment type, so for a delivery order the delivery
        // menu URL is what gets written. It is null when the location has no URL for that type.
        final String menuUrl = getMenuUrlForLocation(pickupLocation);
        final ContentValues values = new CartContract.Builder()
                .setPickupMenuUrl(menuUrl)
                .values;

        ContentProviderUtil.put(this, CartContract.getContentUri(this), values, CartContract.getWhereClause());
    }

    /**
     * Start the add delivery address activity.
     */
    private void startAddDeliveryAddressActivity() {
        // The result comes back under ADD_DELIVERY_ADDRESS_REQUEST_CODE, and onActivityResult
        // passes it to setDeliveryAddress.
        startActivityForResult(IntentFactory.create(this, R.string.levelup_activity_add_delivery_address),
                ADD_DELIVERY_ADDRESS_REQUEST_CODE);
    }

    protected final void selectFulfillmentType(final OrderConveyance.FulfillmentType fulfillmentType) {
        // Setting the flag lets the forced picker open again on the next menu render for the new
        // type.
        locationPickerPending = true;

        // A non-empty cart needs confirmation first. The dialog then calls
        // resetCartWithFulfillment itself.
        if (!cartItems.isEmpty()) {
            // If there are items in the cart, bring up the dialog.
            final ClearCartDialogFragment clearCartDialog = new ClearCartDialogFragment();
            final Bundle extras = new Bundle();
            clearCartDialog.setFulfillmentTypeArgs(extras, fulfillmentType);

            showClearCartDialog(clearCartDialog);
        } else {
            resetCartWithFulfillment(fulfillmentType);
        }
    }

    protected final void resetCartWithFulfillment(final OrderConveyance.FulfillmentType type) {
        // The in-memory menu, location, suggested orders and address are dropped along with the
        // stored location, address and menu URL. Only the new fulfillment type stays.
        setContentShown(false);
        menu = null;
        pickupLocation = null;
        suggestedOrders = null;
        deliveryAddress = null;

        final ContentValues values = new CartContract.Builder()
                .setCartLocationId((Long) null)
                .setDeliveryAddressId((Long) null)
                .setFulfillmentType(type)
                .setPickupMenuUrl((String) null)
                .values;
        ContentProviderUtil.put(this, CartContract.getContentUri(this), values,
                CartContract.getWhereClause());
    }

    /**
     * Show the clear cart dialog.
     *
     * @param dialog the dialog to show.
     */
    private void showClearCartDialog(final ClearCartDialogFragment dialog) {
        // Only one clear-cart dialog is shown at a time. A request made while one is already
        // showing is dropped, together with its arguments.
        if (getSupportFragmentManager().findFragmentByTag(ClearCartDialogFragment.class.getName())
                == null) {
            getSupportFragmentManager().beginTransaction().add(dialog,
                    ClearCartDialogFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the NEW_PICKUP_LOCATION_EXTRA from the original intent.
     */
    private void clearLocationExtra() {
        // Removes the extra from the activity's own intent. Later hasExtra checks in
        // ConfigurationCallback and ClearCartDialogFragment.onDismiss then return false.
        getIntent().removeExtra(NEW_PICKUP_LOCATION_EXTRA);
    }

    /**
     * @return {@code true} if there is a valid {@code menu} and {@code suggestedOrders}.
     */
    private boolean hasMenuAndSuggestions() {
        // Both values must be non-null. An empty suggested-order list still counts as present.
        return this.menu != null && this.suggestedOrders != null;
    }

    /**
     * One path opens the menu item activity by id and does not wait for a result. The other pushes
     * a detail fragment with no cart item, which means a new item.
     */
    protected final void openMenuItem(final MenuItem menuItem) {
        final boolean menuItemActivityEnabled = getResources()
                .getBoolean(R.bool.levelup_enable_menu_item_activity);
        if (menuItemActivityEnabled) {
            final long menuItemId = menuItem.getId();
            final Intent intent = IntentFactory.create(this, R.string.levelup_activity_menu_item);
            MenuItemActivity.putMenuItemId(intent, menuItemId);
            startActivity(intent);
        } else {
            final AbstractOrderAheadMenuItemDetailFragment
                    orderAheadMenuItemDetailFragment = createMenuItemDetailFragment();

            Bundle arguments = new Bundle();
            orderAheadMenuItemDetailFragment.putCartItemArguments(arguments, menuItem, null);

            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.levelup_activity_content, orderAheadMenuItemDetailFragment,
                            AbstractOrderAheadMenuItemDetailFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Factory for the detail fragment used by showCartItem and openMenuItem. Subclasses of the
     * activity can override it.
     */
    @NonNull
    protected AbstractOrderAheadMenuItemDetailFragment createMenuItemDetailFragment() {
        return new OrderAheadMenuItemDetailFragmentImpl();
    }

    protected final void recreateOrder(final SuggestedOrder suggestedOrder) {
        // An empty cart is replaced right away. Otherwise a confirmation dialog is added, unless
        // one with the same tag is already showing.
        if (cartItems.isEmpty()) {
            startRecreateOrder(suggestedOrder);
        } else {
            final RecreateOrderDialogFragment
                    recreateOrderDialogFragment = (RecreateOrderDialogFragment)
                    getSupportFragmentManager()
                            .findFragmentByTag(RecreateOrderDialogFragment.class.getName());

            if (recreateOrderDialogFragment == null) {
                final RecreateOrderDialogFragment newDialog = new RecreateOrderDialogFragment();
                final Bundle arguments = new Bundle();
                newDialog.setSuggestedOrderArgs(arguments, suggestedOrder);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(newDialog, RecreateOrderDialogFragment.class.getName())
                        .commit();
            }
        }
    }

    /**
     * Start the recreating the selected order.
     *
     * @param suggestedOrder the order to recreate.
     */
    private void startRecreateOrder(final SuggestedOrder suggestedOrder) {
        // Each suggested item becomes a cart item. The headless RecreateOrderFragment writes them
        // to the provider in the background and then opens review order.
        final List<OrderAheadCartItem> cartItems = new ArrayList<OrderAheadCartItem>();

        final List<SuggestedOrderItem> suggestedOrderItems =
                suggestedOrder.getSuggestedOrderItems();
        for (final SuggestedOrderItem suggestedOrderItem : suggestedOrderItems) {
            cartItems.add(OrderAheadCartItem.fromSuggestedOrderItem(suggestedOrderItem));
        }

        final RecreateOrderFragment recreateFragment = new RecreateOrderFragment();
        final Bundle arguments = new Bundle();
        recreateFragment.setCartItemArgs(arguments, cartItems);

        getSupportFragmentManager()
                .beginTransaction()
                .add(recreateFragment, RecreateOrderFragment.class.getName())
                .commit();
    }

    /**
     * Find the menu item with the given ID, or {@code null} if no such item exists.
     *
     * @param menu the menu.
     * @param menuItemId the menu item's ID.
     * @return the menu item, or {@code null}
     */
    @Nullable
    public static MenuItem findMenuItemById(final Menu menu, final long menuItemId) {
        // A linear scan over every category that returns the first item with the id, or null. menu
        // must not be null.
        for (final MenuCategory category : menu.getCategories()) {
            for (final MenuItem item : category.getItems()) {
                if (item.getId() == menuItemId) {
                    return item;
                }
            }
        }

        return null;
    }

    protected final void onMenuLoaded(final Menu menu) {
        // With a menu and a pickup location, the menu is first saved for that location on the io
        // scheduler and then shown on the main thread. A save still running is cancelled before a
        // new one starts. In every other case, including a null menu, the menu is shown directly.
        if (menu != null && pickupLocation != null) {
            if (menuSubscription != null) {
                menuSubscription.unsubscribe();
            }
            final OrderRepository orderRepository = new OrderRepository();
            menuSubscription = orderRepository.saveMenuForLocation(pickupLocation.getId(), menu)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                                   @Override
                                   public void call(final Void result) {
                                       onMenuReady(menu, result);
                                   }
                               }
                    );
        } else {
            setMenu(menu);
        }
    }

    /**
     * Only the menu is used; the Void result of the save is ignored.
     */
    private void onMenuReady(final Menu menu, final Void result) {
        setMenu(menu);
    }

    protected final void fetchMenuForLocation(final long locationId) {
        // A pending save or load brings the menu in already. Cancelling the save would lose the
        // menu: it is not stored yet for this load to find.
        if (menuSubscription != null && !menuSubscription.isUnsubscribed()) {
            return;
        }
        // Reads the stored menu for the location on the io scheduler and shows it on the main
        // thread.
        final OrderRepository orderRepository = new OrderRepository();
        menuSubscription = orderRepository.loadMenu(locationId)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(new Action1<Menu>() {
                    @Override
                    public void call(Menu menu) {
                        setMenu(menu);
                    }
                });
    }

    /**
     * Filter suggested orders so that only orders using active menu items are shown.
     *
     * @param orders the orders to filter.
     * @param categories the categories.
     * @return the filtered suggested orders.
     */
    private static List<SuggestedOrder> filterSuggestedOrders(final List<SuggestedOrder> orders,
            final List<MenuCategory> categories) {
        // Keeps only orders whose item ids all appear in the menu. For example, with menu ids {1,
        // 2, 3}, an order with items [1, 3] is kept and one with [1, 4] is dropped. An order with
        // no items is kept, because containsAll of an empty list is true.
        final Set<Long> activeMenuItemIds = getMenuItemIds(categories);

        final List<SuggestedOrder> filteredOrders = new ArrayList<SuggestedOrder>();

        for (final SuggestedOrder order : orders) {
            final List<Long> orderIds = getSuggestedOrderItemIds(order);

            if (activeMenuItemIds.containsAll(orderIds)) {
                // All of the items are active.
                filteredOrders.add(order);
            }
        }

        return filteredOrders;
    }

    /**
     * Get the list of item IDs for the given order.
     *
     * @param order the order.
     * @return the list of item IDs.
     */
    private static List<Long> getSuggestedOrderItemIds(final SuggestedOrder order) {
        // The ids are those returned by each suggested order item's getId(), in order. Duplicates
        // are kept.
        final List<Long> orderIds = new ArrayList<Long>();
        for (final SuggestedOrderItem item : order.getSuggestedOrderItems()) {
            orderIds.add(item.getId());
        }

        return orderIds;
    }

    /**
     * Get the set of menu item IDs for the given categories.
     *
     * @param categories the categories.
     * @return the set of menu item IDs.
     */
    private static Set<Long> getMenuItemIds(final List<MenuCategory> categories) {
        // A set gives constant-time lookups for the containsAll check. Ids that appear in more
        // than one category collapse into one entry.
        final Set<Long> activeMenuItemIds = new HashSet<Long>();
        for (final MenuCategory cat : categories) {
            for (final MenuItem item : cat.getItems()) {
                activeMenuItemIds.add(item.getId());
            }
        }
        return activeMenuItemIds;
    }

    /**
     * Build the image URL for the given image, returning the empty string if the URL is null or
     * cannot be built.
     *
     * @param imageUrl the image URL that may be null.
     * @return the image URL, or an empty string.
     */
    @NonNull
    protected final String buildImageUrl(@Nullable final String imageUrl) {
        // An empty string stands for no image whenever the input is null or building the request
        // throws ApiException. Callers pass the result straight into row view models.
        String result = "";
        if (imageUrl != null) {
            try {
                result = new ImageRequestFactory(this, new RequestFactory()).buildImageRequest(imageUrl)
                        .getUrl().toString();
            } catch (LevelUpRequest.ApiException e) {
                // Ignore. Fall through below to return the empty string.
            }
        }

        return result;
    }

    /**
     * Fragment which replaces the cart with the items of a suggested order and then shows the
     * review order screen. Retained across configuration changes.
     */
    public static final class RecreateOrderFragment extends
            Fragment {

        /**
         * Argument key for the cart items.
         */
        private static final String CART_ITEMS_STATE_KEY = BundleKeys.argumentKey(
                RecreateOrderFragment.class, "mCartItems");

        /**
         * Cart items from the suggested order.
         */
        private List<OrderAheadCartItem> cartItems;

        /**
         * Caches the background task.
         */
        private RecreateOrderTask recreateTask;

        /**
         * Set the arguments of this {@code RecreateOrderFragment}.
         *
         * @param arguments the arguments to update.
         * @param cartItems the new cart items to save.
         */
        public final void setCartItemArgs(final Bundle arguments, final List<OrderAheadCartItem> cartItems) {
            // setArguments must be called before the fragment is added. The list is copied into an
            // ArrayList because putParcelableArrayList takes only that type.
            super.setArguments(arguments);

            arguments.putParcelableArrayList(CART_ITEMS_STATE_KEY,
                    new ArrayList<OrderAheadCartItem>(cartItems));
        }

        @Override
        public final void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the running task and the cart items across a
            // configuration change. The task can then finish for the recreated activity.
            setRetainInstance(true);

            final ArrayList<OrderAheadCartItem> cartItems = getArguments().
                    getParcelableArrayList(CART_ITEMS_STATE_KEY);

            this.cartItems = cartItems;
        }

        @Override
        public final void onResume() {
            super.onResume();

            // The first resume starts the task. A later resume finishes the flow if the task
            // completed while the fragment was paused, because onPostExecute finishes only when
            // the fragment is resumed.
            final RecreateOrderTask recreateTask = this.recreateTask;
            if (recreateTask == null) {
                // First run. Set up the background task.
                final RecreateOrderTask task = new RecreateOrderTask();
                this.recreateTask = task;
                task.execute();
            } else {
                final AsyncTask.Status status = recreateTask.getStatus();
                if (status == AsyncTask.Status.FINISHED) {
                    // Finish now. The async task finished while we were paused.
                    finishRecreate();
                }
            }
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();

            // cancel(false) does not interrupt a running doInBackground. A cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so finishRecreate does not run after
            // destruction.
            final RecreateOrderTask recreateTask = this.recreateTask;
            if (recreateTask != null) {
                recreateTask.cancel(false);
            }
        }

        /**
         * Finish the re-create.
         */
        private void finishRecreate() {
            // Opens review order and then removes this headless fragment. A later resume therefore
            // cannot finish the flow a second time.
            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            activity.showReviewOrder();
            requireFragmentManager()
                    .beginTransaction()
                    .remove(RecreateOrderFragment.this)
                    .commit();
        }

        /**
         * Replaces the cart with the items in {@link #cartItems} in a background thread.
         */
        final class RecreateOrderTask extends AsyncTask<Void, Void, Void> {

            /**
             * The application context.
             */
            private final Context appContext;

            RecreateOrderTask() {
                // The application context keeps the background task from holding on to an
                // activity.
                this.appContext = requireContext().getApplicationContext();
            }

            @Override
            protected Void doInBackground(final Void... params) {
                // The delete comes first in the batch, so the inserts land in an emptied cart. The
                // batch is applied synchronously on this worker thread, so the add-time stamp
                // below is written after the items.
                final ArrayList<ContentProviderOperation> ops =
                        new ArrayList<ContentProviderOperation>();

                // First remove all present items
                final Uri uri = CartItemsContract.getContentUri(appContext);
                final ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(uri)
                        .build();
                ops.add(deleteOp);

                // Then insert the new ones
                for (final OrderAheadCartItem item : cartItems) {
                    ContentProviderOperation insertOp = ContentProviderOperation.newInsert(uri)
                            .withValues(CartItemsContract.toContentValues(item))
                            .build();
                    ops.add(insertOp);
                }

                // Execute all these operations in one go
                ContentProviderService.applyOperations(appContext, uri.getAuthority(), ops, null);

                // Finally, set the last cart add time
                final long nowMillis = DateFactory.now().getTime();
                final ContentValues values = new CartContract.Builder()
                        .setLastCartAddAt(Long.valueOf(nowMillis))
                        .values;

                ContentProviderUtil.put(appContext,
                        CartContract.getContentUri(appContext), values, CartContract.getWhereClause());

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

                if (RecreateOrderFragment.this.isResumed()) {
                    finishRecreate();
                }
            }
        }
    }

    /**
     * Dialog which asks the user to confirm replacing the cart with a suggested order.
     */
    public static final class RecreateOrderDialogFragment extends DialogFragment {

        /**
         * Argument key for the suggested order.
         */
        private static final String SUGGESTED_ORDER_STATE_KEY = BundleKeys.argumentKey(
                RecreateOrderDialogFragment.class, "mSuggestedOrder");
        /**
         * The new suggested order.
         */
        private SuggestedOrder suggestedOrder;

        /**
         * Set the arguments of this {@code RecreateOrderDialogFragment}.
         *
         * @param arguments the arguments to update.
         * @param suggestedOrder the suggested order to save.
         */
        public final void setSuggestedOrderArgs(final Bundle arguments, final SuggestedOrder suggestedOrder) {
            // The suggested order travels in the arguments, so it survives the dialog being
            // recreated.
            super.setArguments(arguments);

            arguments.putParcelable(SUGGESTED_ORDER_STATE_KEY, suggestedOrder);
        }

        @Override
        public final void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final Bundle arguments = getArguments();
            suggestedOrder = arguments.getParcelable(SUGGESTED_ORDER_STATE_KEY);
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            builder.setTitle(R.string.levelup_order_ahead_recreate_order_title);
            builder.setMessage(R.string.levelup_order_ahead_recreate_order_message);

            // The negative button has no listener; it only dismisses the dialog and leaves the
            // cart unchanged.
            builder.setNegativeButton(R.string.levelup_order_ahead_recreate_order_negative_button_text,
                    null);

            builder.setPositiveButton(R.string.levelup_order_ahead_recreate_order_positive_button_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            final OrderAheadActivity activity = (OrderAheadActivity)
                                    requireActivity();
                            // Confirming replaces the cart with the suggested order through the
                            // activity's startRecreateOrder.
                            activity.startRecreateOrder(suggestedOrder);
                        }
                    });

            return builder.create();
        }
    }

    /**
     * Dialog which asks the user to confirm clearing the cart before a new delivery address,
     * fulfillment type or pickup location is applied.
     */
    public static final class ClearCartDialogFragment extends DialogFragment {

        /**
         * Argument key for the delivery address.
         */
        private static final String DELIVERY_ADDRESS_STATE_KEY = BundleKeys.argumentKey(
                ClearCartDialogFragment.class, "mDeliveryAddress");
        /**
         * Argument key for the pickup location.
         */
        private static final String PICKUP_LOCATION_STATE_KEY = BundleKeys.argumentKey(
                ClearCartDialogFragment.class, "mPickupLocation");
        /**
         * Argument key for the fulfillment type.
         */
        private static final String FULFILLMENT_TYPE_STATE_KEY = BundleKeys.argumentKey(
                ClearCartDialogFragment.class, "mFulfillmentType");
        /**
         * The new delivery address.
         */
        private UserAddress deliveryAddress;
        /**
         * The new pickup location.
         */
        private Location pickupLocation;
        /**
         * The new fulfillment type.
         */
        private OrderConveyance.FulfillmentType fulfillmentType;

        /**
         * Set the arguments of this {@code ClearCartDialogFragment}.
         *
         * @param arguments the arguments of which to update.
         * @param pickupLocation the pickup location to save.
         */
        public final void setPickupLocationArgs(final Bundle arguments, final Location pickupLocation) {
            // Each setter replaces the arguments bundle. A dialog is given one kind of change, and
            // onClick checks the delivery address first, then the fulfillment type, then the
            // pickup location.
            super.setArguments(arguments);

            arguments.putParcelable(PICKUP_LOCATION_STATE_KEY, pickupLocation);
        }

        /**
         * Set the arguments of this {@code ClearCartDialogFragment}.
         *
         * @param arguments the arguments to update.
         * @param fulfillmentType the fulfillment type to save.
         */
        public final void setFulfillmentTypeArgs(final Bundle arguments,
                final OrderConveyance.FulfillmentType fulfillmentType) {
            super.setArguments(arguments);

            // The type is stored as a string and parsed back with valueOf in onCreate.
            arguments.putString(FULFILLMENT_TYPE_STATE_KEY, fulfillmentType.toString());
        }

        /**
         * Set the arguments of this {@code ClearCartDialogFragment}.
         *
         * @param arguments the arguments to update.
         * @param deliveryAddress the delivery address to save.
         */
        public final void setDeliveryAddressArgs(final Bundle arguments,
                final UserAddress deliveryAddress) {
            super.setArguments(arguments);

            arguments.putParcelable(DELIVERY_ADDRESS_STATE_KEY, deliveryAddress);
        }

        @Override
        public final void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final Bundle arguments = getArguments();
            this.deliveryAddress = arguments.getParcelable(DELIVERY_ADDRESS_STATE_KEY);
            this.pickupLocation = arguments.getParcelable(PICKUP_LOCATION_STATE_KEY);
            final String fulfillmentType = arguments.getString(FULFILLMENT_TYPE_STATE_KEY);
            if (fulfillmentType != null) {
                this.fulfillmentType = OrderConveyance.FulfillmentType.valueOf(fulfillmentType);
            }

            // A dialog with no change to apply cannot be built; onCreate throws instead.
            if (this.deliveryAddress == null
                    && this.fulfillmentType == null
                    && this.pickupLocation == null) {
                throw new IllegalArgumentException("At least one argument must be provided.");
            }
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            builder.setTitle(R.string.levelup_order_ahead_clear_cart_title);
            builder.setMessage(R.string.levelup_order_ahead_clear_cart_message);

            builder.setNegativeButton(R.string.levelup_order_ahead_clear_cart_negative_button_text,
                    null);

            builder.setPositiveButton(R.string.levelup_order_ahead_clear_cart_positive_button_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            // The activity is cast from requireActivity(), so the dialog must be
                            // hosted by OrderAheadActivity.
                            final OrderAheadActivity orderAheadActivity =
                                    (OrderAheadActivity) requireActivity();
                            if (deliveryAddress != null) {
                                orderAheadActivity.applyDeliveryAddress(deliveryAddress);
                            } else if (fulfillmentType != null) {
                                orderAheadActivity.resetCartWithFulfillment(fulfillmentType);
                            } else if (pickupLocation != null) {
                                // For a pickup location, the cart stored for the current location
                                // is cleared first. The new location is applied only when that
                                // call emits.
                                final OrderRepository orderRepository = new OrderRepository();
                                orderRepository.clearLocationCart(orderAheadActivity.pickupLocation.getId())
                                        .subscribe(new Action1<Void>() {
                                            @Override
                                            public void call(final Void aVoid) {
                                                orderAheadActivity.applyPickupLocation(pickupLocation);

                                            }
                                        });
                            }
                            // The cart items and the cart row are cleared after any confirmed
                            // choice, whichever of the three it was.
                            orderAheadActivity.showLoading();
                        }
                    });

            return builder.create();
        }

        @Override
        public final void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);

            // A detached dialog has no activity, so there is nothing to finish.
            final OrderAheadActivity activity = (OrderAheadActivity) getActivity();

            if (activity == null) {
                return;
            }

            // Any dismissal finishes the activity while the launch intent still carries a pickup
            // location. applyPickupLocation removes that extra when the new location is applied.
            if (activity.getIntent().hasExtra(NEW_PICKUP_LOCATION_EXTRA)) {
                // The activity was started with a pickup location extra; finish it.
                activity.finish();
            }
        }
    }

    /**
     * Callback which receives the suggested orders and shows the start screen.
     *
     * @see LevelUpWorkerFragment
     */
    static final class OrderAheadSuggestedOrderRefreshCallback extends
            AbstractRetryingRefreshCallback {

        /**
         * Creator.
         */
        public static final Parcelable.Creator<OrderAheadSuggestedOrderRefreshCallback> CREATOR =
                createCreator(OrderAheadSuggestedOrderRefreshCallback.class);

        /**
         * Constructor.
         *
         * @param request the request used to load data.
         */
        OrderAheadSuggestedOrderRefreshCallback(final LevelUpRequest request) {
            // The class name serves as this callback's identifier with the worker fragment. The
            // Parcel constructor and CREATOR let the callback be recreated from a parcel.
            super(request, OrderAheadSuggestedOrderRefreshCallback.class.getName());
        }

        /**
         * Recreate from the given parcel.
         *
         * @param source the parcel to create from.
         */
        public OrderAheadSuggestedOrderRefreshCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final String body = response.body;
            // A response without a body is raised as a LevelUpResponseException instead of being
            // parsed.
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            final List<SuggestedOrder> list = new SuggestedOrderJsonFactory().fromList(body);

            return new SuggestedOrderList(list);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final Parcelable response,
                final boolean fromCache) {
            final SuggestedOrderList suggestedOrderList = (SuggestedOrderList) response;

            final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            // The stored list is filtered against the menu when one is held. showStartScreen then
            // renders once a menu is also present.
            activity.setSuggestedOrders(suggestedOrderList);
            activity.showStartScreen();
        }
    }

    /**
     * Callback which receives the menu.
     *
     * @see LevelUpWorkerFragment
     */
    static final class OrderAheadMenuRefreshCallback extends
            AbstractRetryingRefreshCallback {

        /**
         * Creator.
         */
        public static final Parcelable.Creator<OrderAheadMenuRefreshCallback> CREATOR =
                createCreator(OrderAheadMenuRefreshCallback.class);

        /**
         * Constructor.
         *
         * @param request The request used to load the menu.
         */
        public OrderAheadMenuRefreshCallback(final LevelUpRequest request) {
            super(request, OrderAheadMenuRefreshCallback.class.getName());
        }

        /**
         * Constructor.
         *
         * @param source parcel to create from.
         */
        public OrderAheadMenuRefreshCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final String body = response.body;
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            // The parsed menu is returned as the callback's Parcelable result, and onSuccess casts
            // it back.
            return new MenuJsonFactory().from(body);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final Parcelable response,
                final boolean fromCache) {
            final Menu menu = (Menu) response;
            final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            // onMenuLoaded saves the menu for the current pickup location before showing it.
            activity.onMenuLoaded(menu);
        }
    }

    /**
     * Callback which receives the user's cart location from the server.
     *
     * @see LevelUpWorkerFragment
     */
    static final class CartLocationRefreshCallback extends
            AbstractRetryingRefreshCallback {

        /**
         * Creator.
         */
        public static final Parcelable.Creator<CartLocationRefreshCallback> CREATOR =
                createCreator(CartLocationRefreshCallback.class);

        /**
         * Constructor.
         *
         * @param request the request.
         */
        public CartLocationRefreshCallback(@NonNull final LevelUpRequest request) {
            super(request, CartLocationRefreshCallback.class.getName());
        }

        /**
         * Constructor.
         *
         * @param source source parcel.
         */
        public CartLocationRefreshCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final String body = response.body;
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            // The body is parsed as a single location object.
            return new LocationJsonFactory().from(new JSONObject(body));
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final Parcelable response,
                final boolean fromCache) {
            final Location location = (Location) response;

            // A null location is ignored. Otherwise it goes through selectPickupLocation, which
            // asks before it clears a non-empty cart.
            if (location != null) {
                final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
                activity.selectPickupLocation(location);
            }
        }
    }

    /**
     * Callback which receives the delivery location for the user's delivery address. Clears the
     * cart if the delivery location no longer exists.
     *
     * @see LevelUpWorkerFragment
     */
    static final class DeliveryLocationRefreshCallback extends
            AbstractRetryingRefreshCallback {

        /**
         * Creator.
         */
        public static final Parcelable.Creator<DeliveryLocationRefreshCallback> CREATOR =
                createCreator(DeliveryLocationRefreshCallback.class);

        /**
         * Constructor.
         *
         * @param request the request.
         */
        public DeliveryLocationRefreshCallback(@NonNull final LevelUpRequest request) {
            super(request, DeliveryLocationRefreshCallback.class.getName());
        }

        /**
         * Constructor.
         *
         * @param source source parcel.
         */
        public DeliveryLocationRefreshCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final String body = response.body;
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }

            return new LocationJsonFactory().from(new JSONObject(body));
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final Parcelable response,
                final boolean fromCache) {
            final Location location = (Location) response;
            if (location != null) {
                final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
                // The location found for the delivery address is applied like a pickup location.
                // Its delivery menu URL and the suggested orders are then loaded for it.
                activity.applyDeliveryLocation(location);
            }
        }

        @Override
        public final void onFailure(@NonNull final FragmentActivity fragmentActivity,
                final NetworkResponse networkResponse, final boolean fromCache) {
            final ResponseStatus errorType = networkResponse.status;
            // Only a not-found answer clears the cart and the in-memory state and shows the
            // formatted error. Other failures leave the state as it is.
            if (errorType == ResponseStatus.ERROR_NOT_FOUND) {
                // Location not found. Clear the location and cart.
                final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
                activity.showLoading();
                activity.menu = null;
                activity.pickupLocation = null;
                activity.suggestedOrders = null;
                activity.showOrderAheadContent(ErrorMessageFormatter.create(
                        fragmentActivity.getApplicationContext(), networkResponse));
            }
        }

        @Override
        public final boolean shouldRetry(@NonNull final FragmentActivity fragmentActivity,
                final NetworkResponse networkResponse, final boolean fromCache) {

            // Every status except not found is reported as retryable.
            return networkResponse.status != ResponseStatus.ERROR_NOT_FOUND;
        }
    }

    /**
     * Callback which receives the nearby locations and selects the pickup location.
     *
     * @see LevelUpWorkerFragment
     */
    public static class LocationListCallback extends
            AbstractLocationListRefreshCallback {

        /**
         * Creator.
         */
        public static final Parcelable.Creator<LocationListCallback> CREATOR =
                createCreator(LocationListCallback.class);

        /**
         * The device location used to retrieve the list.
         */
        private android.location.Location pendingLocation;

        /**
         * Constructor.
         *
         * @param request the request.
         * @param location the location used to retrieve the list.
         */
        public LocationListCallback(@NonNull final LevelUpRequest request,
                @Nullable final android.location.Location location) {
            super(request, LocationListCallback.class.getName());

            this.pendingLocation = location;
        }

        /**
         * Constructor.
         *
         * @param source source parcel.
         */
        public LocationListCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final LocationList response,
                final boolean fromCache) {
            final LocationList locationList = (LocationList) response;

            final OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            final boolean showLandingPage = fragmentActivity.getResources()
                    .getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled);

            // The landing page is rendered before a location is chosen. showLandingPage skips it
            // when there is no address summary yet.
            if (showLandingPage) {
                // display landing page before menu
                activity.showLandingPage(null);
            }

            final Location pickupLocation;
            // A null or empty list gives a null location, so setPickupLocation shows the
            // no-locations message.
            if (locationList == null || locationList.isEmpty()) {
                pickupLocation = null;
            } else {
                final LocationManager manager =
                        (LocationManager) activity.getSystemService(
                                Context.LOCATION_SERVICE);

                // With GPS enabled, the first returned location is taken. Without GPS, a location
                // the user already has wins, and otherwise the first location with a pickup menu
                // URL is taken. If none has one, the result is null.
                if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    pickupLocation = locationList.get(0);
                } else if (activity.pickupLocation != null) {
                    pickupLocation = activity.pickupLocation;
                } else {
                    Location foundLocation = null;
                    for (Location location : locationList) {
                        if (location.getPickupMenuUrl() != null) {
                            foundLocation = location;
                            break;
                        }
                    }

                    pickupLocation = foundLocation;
                }
            }

            activity.setPickupLocation(pickupLocation);
        }
    }

    final class CartItemsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        CartItemsLoaderCallbacks() {
        }

        @Override
        public final void onLoadFinished(final Loader loader, final Object data) {
            // The loader's raw result is cast to a list of cart items.
            final List<OrderAheadCartItem> cartItems = (List<OrderAheadCartItem>) data;

            // A finishing activity ignores late results. Otherwise the list is replaced, so later
            // isEmpty checks reflect what is stored.
            if (!isFinishing()) {
                OrderAheadActivity.this.cartItems = cartItems;
            }
        }

        @Override
        public final Loader<List<OrderAheadCartItem>> onCreateLoader(final int loaderId,
                final Bundle args) {
            return new OrderAheadCartItemLoader(OrderAheadActivity.this);
        }

        /**
         * A reset keeps the last delivered list.
         */
        @Override
        public final void onLoaderReset(final Loader loader) {
        }
    }

    static final class UserAddressRefreshCallback extends AbstractErrorHandlingCallback {

        public static final Parcelable.Creator<UserAddressRefreshCallback> CREATOR =
                createCreator(UserAddressRefreshCallback.class);

        /**
         * This callback is built without a request. The Parcel constructor reads nothing from the
         * parcel.
         */
        public UserAddressRefreshCallback() {
        }

        public UserAddressRefreshCallback(Parcel in) {
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final Parcelable response,
                final boolean fromCache) {
            final UserAddress userAddress = (UserAddress) response;
            OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            // A loaded address goes through setDeliveryAddress, so a non-empty cart still needs
            // confirmation.
            activity.setDeliveryAddress(userAddress);
        }

        @Override
        public final void onFailure(@NonNull final FragmentActivity fragmentActivity, final NetworkResponse
                response, final boolean fromCache) {
            OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            // A failed load is treated like having no address: the ids are cleared and the
            // add-address screen opens.
            activity.setDeliveryAddress(null);
        }

        @Override
        public final void onRequestStarted(@NonNull final FragmentActivity fragmentActivity) {
            //do nothing - no progress updates
        }

        @Override
        public final void onRequestFinished(@NonNull final FragmentActivity fragmentActivity) {
            //do nothing - no progress updates
        }

        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse
                response) throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            final UserAddress result;
            final String body = response.body;
            if (body == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            } else {
                final UserAddressJsonFactory factory = new UserAddressJsonFactory();
                // The body is parsed as a single user address.
                result = factory.from(body);
            }
            return result;
        }

    }

    public static class MostRecentDeliveryAddressRefreshCallback extends
            UserAddressListRefreshCallback {

        public static final Parcelable.Creator<MostRecentDeliveryAddressRefreshCallback> CREATOR =
                createCreator(MostRecentDeliveryAddressRefreshCallback.class);

        public MostRecentDeliveryAddressRefreshCallback(final LevelUpRequest request) {
            super(request, MostRecentDeliveryAddressRefreshCallback.class.getName());
        }

        public MostRecentDeliveryAddressRefreshCallback(final Parcel source) {
            super(source);
        }

        @Override
        public final void onSuccess(@NonNull final FragmentActivity fragmentActivity, final UserAddressList response,
                final boolean fromCache) {

            final UserAddressList userAddressList = (UserAddressList) response;
            OrderAheadActivity activity = (OrderAheadActivity) fragmentActivity;
            // A null list and a list with no DELIVERY addresses are both passed on as null. That
            // opens the add-address screen.
            if (userAddressList == null) {
                activity.setDeliveryAddress(null);
            } else {
                final List<UserAddress> deliveryAddresses =
                        new ArrayList<UserAddress>(userAddressList.size());
                for (final UserAddress address : userAddressList) {
                    if (address.getAddressType() == UserAddress.AddressType.DELIVERY) {
                        deliveryAddresses.add(address);
                    }
                }

                if (deliveryAddresses.isEmpty()) {
                    activity.setDeliveryAddress(null);
                } else {
                    // Sorted by id, highest first. For example, ids 3, 9 and 5 give 9 as the
                    // suggested address.
                    Collections.sort(deliveryAddresses, new Comparator<UserAddress>() {
                        @Override
                        public int compare(final UserAddress lhs, final UserAddress rhs) {
                            // Highest id first.
                            return Long.valueOf(rhs.getId()).compareTo(Long.valueOf(lhs.getId()));
                        }
                    });

                    // Suggest the first address.
                    final UserAddress latestAddress = deliveryAddresses.get(0);
                    activity.setDeliveryAddress(latestAddress);
                }
            }
        }
    }

    /**
     * ConfigurationCallback implementation.
     */
    final class ConfigurationCallback extends OrderAheadConfigurationCallbacks {

        /**
         * Constructor.
         */
        public ConfigurationCallback() {
            // The activity is passed on to OrderAheadConfigurationCallbacks.
            super(OrderAheadActivity.this);
        }

        @Override
        public final void onConfigurationLoaded(
                @NonNull final OrderAheadConfiguration latest) {
            // On the first load no configuration is held, so the earlier cart add time is null.
            final Long oldLastCartAddTime;
            if (configuration == null) {
                oldLastCartAddTime = null;
            } else {
                oldLastCartAddTime = configuration.getLastCartAddAt();
            }

            final Long newLastCartAddTime = latest.getLastCartAddAt();
            final boolean cartTimeChanged;
            // A null-safe comparison. An old and new time of 100 and 100 is unchanged, null to 100
            // is changed, and null to null is unchanged.
            if (newLastCartAddTime != null ? !newLastCartAddTime
                    .equals(oldLastCartAddTime) : oldLastCartAddTime != null) {
                cartTimeChanged = true;
            } else {
                cartTimeChanged = false;
            }

            // The cart is expired only when its add time changed and that time is at least
            // CART_EXPIRY_MILLIS old. For example, now at 90,000,000 ms and last add at 3,600,000
            // ms gives a difference of 86,400,000, which equals the limit, so the cart is expired.
            final boolean isCartExpired =
                    cartTimeChanged
                            && latest.getLastCartAddAt() != null && (DateFactory.now().getTime() - latest
                            .getLastCartAddAt()
                            >= CART_EXPIRY_MILLIS);

            // An expired cart clears the stored location, the cart items and the in-memory state.
            // The early return skips the assignment at the end, so the next configuration is still
            // compared with the old one.
            if (isCartExpired) {
                // Reset the cart location.
                ContentValues contentValues = new CartContract.Builder()
                        .setCartLocationId((Long) null)
                        .setPickupLocationId(null)
                        .setPickupMenuUrl((String) null)
                        .values;

                ContentProviderUtil.put(OrderAheadActivity.this,
                        CartContract.getContentUri(
                                OrderAheadActivity.this),
                        contentValues,
                        CartContract.getWhereClause());

                showLoading();
                menu = null;
                pickupLocation = null;
                suggestedOrders = null;
                return;
            }

            // A launch with a pickup location applies it directly. applyPickupLocation removes the
            // extra, so this branch runs only once. The cart is cleared when it has items and the
            // location's pickup URL differs from the configuration's menu URL.
            if (getIntent().hasExtra(NEW_PICKUP_LOCATION_EXTRA)) {
                final Location newLocation = getIntent().getParcelableExtra(
                        NEW_PICKUP_LOCATION_EXTRA);
                final String locationMenuUrl = newLocation.getPickupMenuUrl();
                applyPickupLocation(newLocation);

                if (!cartItems.isEmpty() && !locationMenuUrl.equals(latest.getMenuUrl())) {
                    showLoading();
                }
                return;
            }

            // A new fulfillment type drops the previous location's menu, and cancels its load, which
            // may have landed after resetCartWithFulfillment; the checks below need no menu.
            if (configuration != null
                    && latest.getFulfillmentType() != configuration.getFulfillmentType()) {
                if (menuSubscription != null) {
                    menuSubscription.unsubscribe();
                }
                menu = null;
            }

            // A changed cart location with nothing loaded yet is fetched.
            // CartLocationRefreshCallback then passes the result to selectPickupLocation.
            if (shouldLoadCartLocation(latest)) {
                final LevelUpRequest cartLocationRequest =
                        new LocationRequestBuilder(OrderAheadActivity.this)
                                .build(latest.getCartLocationId().longValue());

                final CartLocationRefreshCallback callback =
                        new CartLocationRefreshCallback(cartLocationRequest);

                LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(),
                        cartLocationRequest, callback);
            }

            final boolean shouldLoadDeliveryAddress;
            // For delivery orders, the address is loaded only when its id changed, is not null and
            // is not -1, and no address is held yet.
            if (latest.isDeliveryOrder()) {
                final Long oldDeliveryAddressId =
                        configuration == null ? null : configuration.getDeliveryAddressId();
                final Long newDeliveryAddressId = latest.getDeliveryAddressId();
                final boolean deliveryAddressIdChanged;
                if (newDeliveryAddressId != null ? !newDeliveryAddressId
                        .equals(oldDeliveryAddressId) : oldDeliveryAddressId != null) {
                    deliveryAddressIdChanged = true;
                } else {
                    deliveryAddressIdChanged = false;
                }

                shouldLoadDeliveryAddress = deliveryAddressIdChanged
                        && latest.getDeliveryAddressId() != null && latest.getDeliveryAddressId()
                        != -1 && deliveryAddress == null;
            } else {
                shouldLoadDeliveryAddress = false;
            }

            if (shouldLoadDeliveryAddress) {
                final BaseRequestBuilder addressRequestBuilder =
                        new UserAddressRequestBuilder(OrderAheadActivity.this,
                                new RequestFactory());
                // The id is formatted into the path, so address 42 requests "user_addresses/42".
                final long deliveryAddressId = latest.getDeliveryAddressId();
                final LevelUpRequest request = new ApiRequest(addressRequestBuilder.context,
                        HttpMethod.GET, "v15",
                        StringFormatter.format("user_addresses/%d", Long.valueOf(deliveryAddressId)),
                        null, null, addressRequestBuilder.accessTokenRetriever);

                final UserAddressRefreshCallback callback = new UserAddressRefreshCallback();
                LevelUpWorkerFragment
                        .addFragmentAllowingStateLoss(getSupportFragmentManager(), request,
                                callback);
            }

            // If we don't have a cart location ID, set it from the lastPickupLocationId.
            final boolean shouldSetCartLocationId;
            // When a pickup order has no cart location, the last pickup location id is written to
            // the cart row as the cart location.
            if (latest.isPickupOrder()
                    && latest.getCartLocationId() == null
                    && latest.getLastPickupLocationId() != null) {
                shouldSetCartLocationId = true;
            } else {
                shouldSetCartLocationId = false;
            }
            if (shouldSetCartLocationId) {
                saveCartLocationId(latest.getLastPickupLocationId());
            }

            // If we don't have a delivery address, set it from the lastDeliveryAddressId.
            final boolean shouldSetDeliveryAddressId;
            // When a delivery order has no address, the last delivery address id is written back
            // as both the current and the last id.
            if (latest.isDeliveryOrder()
                    && latest.getDeliveryAddressId() == null
                    && latest.getLastDeliveryAddressId() != null) {
                shouldSetDeliveryAddressId = true;
            } else {
                shouldSetDeliveryAddressId = false;
            }
            if (shouldSetDeliveryAddressId) {
                saveDeliveryAddressId(latest.getLastDeliveryAddressId());
            }

            final boolean lastPickupLocationUnknown;
            // The device location is used only for pickup orders where no cart location is being
            // loaded, no last pickup location is saved and neither a menu nor a location is held.
            if (!shouldLoadCartLocation(latest)
                    && latest.isPickupOrder()
                    && latest.getLastPickupLocationId() == null
                    && menu == null
                    && pickupLocation == null) {
                lastPickupLocationUnknown = true;
            } else {
                lastPickupLocationUnknown = false;
            }
            if (lastPickupLocationUnknown) {
                // Start listening for the device location.
                locationSubscription = new GeoLocationInteractor(new LocationProviderFactory(getApplicationContext()).create())
                        .getLocationEvents()
                        .map(new Func1<GeoLocationEvent, GeoLocationEvent>() {
                            @Override
                            public GeoLocationEvent call(final GeoLocationEvent
                                    geoLocationEvent) {
                                return ensurePermitted(geoLocationEvent);
                            }
                        })
                        .ofType(GeoLocationEvent.LocationFoundEvent.class)
                        .timeout(1, TimeUnit.SECONDS, schedulers.newThread())
                        .observeOn(schedulers.mainThread())
                        .subscribe(
                                new Action1<GeoLocationEvent.LocationFoundEvent>() {
                                    @Override
                                    public final void
                                    call(
                                            final GeoLocationEvent.LocationFoundEvent
                                                    locationFoundEvent) {
                                        handleLocationUpdate(locationFoundEvent);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(
                                            Throwable throwable) {
                                        onLocationError(throwable);
                                    }
                                }
                            );
            }

            final boolean shouldRefreshMostRecentDeliveryAddress;
            // For a delivery order without any saved address id, the user's addresses are fetched
            // when the fulfillment type changed. On the first load the old type is null, so a
            // delivery order always qualifies then.
            if (latest.isDeliveryOrder() && latest.getDeliveryAddressId() == null
                    && latest.getLastDeliveryAddressId() == null) {
                final OrderConveyance.FulfillmentType oldFulfillmentType;
                if (configuration == null) {
                    oldFulfillmentType = null;
                } else {
                    oldFulfillmentType = configuration.getFulfillmentType();
                }

                shouldRefreshMostRecentDeliveryAddress =
                        latest.getFulfillmentType() != oldFulfillmentType;
            } else {
                shouldRefreshMostRecentDeliveryAddress = false;
            }
            if (shouldRefreshMostRecentDeliveryAddress) {
                final LevelUpRequest request = new UserAddressRequestBuilder(
                        OrderAheadActivity.this, new RequestFactory()).build();

                final MostRecentDeliveryAddressRefreshCallback callback =
                        new MostRecentDeliveryAddressRefreshCallback(request);

                // MostRecentDeliveryAddressRefreshCallback picks the delivery address with the
                // highest id, or null if there is none.
                LevelUpWorkerFragment.addFragmentAllowingStateLoss(getSupportFragmentManager(),
                        request, callback);
            }

            final String oldMenuUrl = configuration == null ? null : configuration.getMenuUrl();
            final String newMenuUrl = latest.getMenuUrl();
            // A null-safe comparison of the menu URLs. A change to a non-null URL fetches the menu
            // from the network. Otherwise, with a cart location and no menu, the menu stored for
            // that location is loaded instead.
            final boolean menuUrlChanged = newMenuUrl == null ? oldMenuUrl != null : !newMenuUrl
                    .equals(oldMenuUrl);
            if (menuUrlChanged && latest.getMenuUrl() != null) {
                fetchMenu(latest.getMenuUrl());
            } else {
                final Long cartLocationId = latest.getCartLocationId();
                if (cartLocationId != null && menu == null) {
                    fetchMenuForLocation(cartLocationId.longValue());
                }
            }

            // The latest configuration is stored only after every comparison above has used the
            // earlier one.
            if (!latest.equals(configuration)) {
                configuration = latest;
            }
        }

        /**
         * Return whether there is a new cart location that we need to fetch.
         *
         * @return whether there is a new cart location that we need to fetch.
         */
        private boolean shouldLoadCartLocation(final OrderAheadConfiguration latest) {
            // Loads only a cart location that changed, is set and is not -1, and only while
            // neither a menu nor a pickup location is held.
            return isCartLocationChanged(configuration, latest)
                    && latest.getCartLocationId() != null
                    && latest.getCartLocationId().longValue() != -1L
                    && menu == null
                    && pickupLocation == null;
        }
    }

    /**
     * {@link AbstractPickupLocationPickerFragment} sample subclass.
     *
     * @see AbstractPickupLocationPickerFragment
     */
    public static final class OrderAheadPickupLocationPickerFragmentImpl extends
            AbstractPickupLocationPickerFragment {

        @Override
        public final void onPickupLocationSelected(@NonNull final Location location) {
            // The picker is popped before the location applies, so any dialog or render that
            // follows is not stacked on the picker.
            requireFragmentManager().popBackStack();

            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            activity.setPickupLocation(location);
        }
    }

    /**
     * {@link AbstractDeliveryAddressPickerFragment} sample subclass.
     *
     * @see AbstractDeliveryAddressPickerFragment
     */
    public static final class OrderAheadDeliveryAddressPickerFragmentImpl extends
            AbstractDeliveryAddressPickerFragment {

        @Override
        public final void onAddressSelected(@NonNull final UserAddress address) {
            // The picker is popped first, then the address goes through setDeliveryAddress, which
            // may ask to clear the cart.
            requireFragmentManager().popBackStack();

            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            activity.setDeliveryAddress(address);
        }

        @Override
        public final void onPickerButtonClick() {
            // Closes the picker and opens the add-address screen. Its result goes to the activity
            // under ADD_DELIVERY_ADDRESS_REQUEST_CODE.
            requireFragmentManager().popBackStack();

            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            activity.startAddDeliveryAddressActivity();
        }

        @Override
        public final void onAddressChosen(@NonNull final UserAddress address) {
            // The edit screen is started from this fragment, so its result comes back to this
            // fragment's onActivityResult and not to the activity's.
            final Intent intent = IntentFactory.create(requireContext(), R.string.levelup_activity_add_delivery_address);
            EditDeliveryAddressActivity.putUserAddress(intent, address);
            startActivityForResult(intent, EDIT_DELIVERY_ADDRESS_REQUEST_CODE);
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A saved edit reloads the address list, so the picker shows the changed address.
            if (requestCode == EDIT_DELIVERY_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
                setContentShown(true);
                refreshAddresses();
            }
        }
    }

    public static class MenuListCategoryFragment extends MenuListFragment {
        /**
         * The key for the category group id stored in this fragment's arguments.
         */
        private static final String GROUP_ID_STATE_KEY = BundleKeys.argumentKey(MenuListItemFragment.class, "groupId");

        public final void setCategoryArgs(Bundle extras, String title, @Nullable Long categoryGroupId) {
            super.setTitleArgument(extras, title);
            // The key is written only for a real group. buildMenuItems reads 0 when it is absent
            // and shows the top level.
            if (categoryGroupId != null) {
                extras.putLong(GROUP_ID_STATE_KEY, categoryGroupId.longValue());
            }
        }

        @Override
        public final void onReviewOrderClicked() {
            ((OrderAheadActivity)requireActivity()).showReviewOrder();
        }

        /**
         * The id is matched against the groups first, with no early exit, so the last matching
         * group wins. Only when no group matches is it looked up among the categories. A category
         * whose id equals a group id therefore opens the group.
         */
        @Override
        public final void onCategorySelected(long categoryId) {
            OrderAheadActivity activity = (OrderAheadActivity) requireActivity();

            MenuCategoryGroup categoryGroup = null;
            List<MenuCategoryGroup> categoryGroups = getCategoryGroups();
            if (categoryGroups != null) {
                for (MenuCategoryGroup group : categoryGroups) {
                    if (group.getId() == categoryId) {
                        categoryGroup = group;
                    }
                }
            }

            if (categoryGroup != null) {
                activity.showMenuCategory(categoryGroup.getName(), Long.valueOf(categoryId));
            } else {
                MenuCategory category = null;
                List<MenuCategory> categories = getCategories();
                for (MenuCategory cat : categories) {
                    if (cat.getId() == categoryId) {
                        category = cat;
                        break;
                    }
                }
                if (category != null) {
                    activity.showMenuItems(category);
                }
            }
        }

        /**
         * Collects the categories whose group id equals the given one, keeping the menu's order.
         */
        private List<MenuCategory> getCategoriesInGroup(long categoryGroupId) {
            List<MenuCategory> categoriesInGroup = new ArrayList<>();
            for (MenuCategory category : getCategories()) {
                if (category.getCategoryGroupId() == categoryGroupId) {
                    categoriesInGroup.add(category);
                }
            }

            return categoriesInGroup;
        }

        @NonNull
        @Override
        public final List<? extends ReactiveListAdapter.ViewTypedItem> buildMenuItems() {
            List<ReactiveListAdapter.ViewTypedItem> items = new ArrayList<>();
            long categoryGroupId = getArguments().getLong(GROUP_ID_STATE_KEY);

            List<CategoryViewModel> categoryViewModels;
            // A nonzero id lists only that group's categories. The top level lists the groups plus
            // the categories that belong to no group, ordered by a resource. For example, with
            // group 10, category A in group 10 and category B in no group, the top level shows
            // group 10 and B.
            if (categoryGroupId != 0L) {
                // Show only the categories of the given group.
                List<MenuCategory> categoriesInGroup = getCategoriesInGroup(categoryGroupId);
                categoryViewModels = toCategoryRows(categoriesInGroup);
                items.addAll(categoryViewModels);
            } else {
                List<MenuCategoryGroup> categoryGroups = getCategoryGroups();
                List<MenuCategory> categories;
                boolean hasCategoryGroupDefs = !categoryGroups.isEmpty();
                if (!hasCategoryGroupDefs) {
                    categories = getCategories();
                } else {
                    categories = getCategoriesWithoutGroup(categoryGroups);
                }

                List<CategoryViewModel> groupRows = toGroupRows(categoryGroups);
                List<CategoryViewModel> categoryViewModel = toCategoryRows(categories);
                if (getResources().getBoolean(R.bool.levelup_enable_display_menu_category_groups_before_categories)) {
                    items.addAll(groupRows);
                    items.addAll(categoryViewModel);
                } else {
                    items.addAll(categoryViewModel);
                    items.addAll(groupRows);
                }
            }

            return items;
        }

        /**
         * Categories whose group id matches none of the defined groups are listed at the top
         * level.
         */
        private List<MenuCategory> getCategoriesWithoutGroup(List<MenuCategoryGroup> categoryGroups) {
            final HashSet<Long> groupIds = new HashSet<>();
            List<MenuCategory> allCategories = getCategories();
            for (MenuCategoryGroup group : categoryGroups) {
                groupIds.add(Long.valueOf(group.getId()));
            }

            List<MenuCategory> categoriesWithoutGroup = new ArrayList<>();
            for (MenuCategory category : allCategories) {
                if (!groupIds.contains(category.getCategoryGroupId())) {
                    categoriesWithoutGroup.add(category);
                }
            }

            return categoriesWithoutGroup;
        }

        /**
         * Category rows use view type 1 and group rows use view type 2. Hidden categories and
         * groups get no row.
         */
        private List<CategoryViewModel> toCategoryRows(List<MenuCategory> categories) {
            ArrayList<CategoryViewModel> viewModels = new ArrayList<>();
            for (MenuCategory category : categories) {
                if (!category.isHidden()) {
                    CategoryViewModel model = new CategoryViewModel(category.getId(),
                            category.getName(),
                            ((OrderAheadActivity) requireActivity()).buildImageUrl(
                                    category.getImageUrl()), 1);
                    viewModels.add(model);
                }
            }
            return viewModels;
        }

        private List<CategoryViewModel> toGroupRows(List<MenuCategoryGroup> categories) {
            ArrayList<CategoryViewModel> viewModels = new ArrayList<>();
            for (MenuCategoryGroup category : categories) {
                if (!category.isHidden()) {
                    CategoryViewModel model = new CategoryViewModel(category.getId(),
                            category.getName(), ((OrderAheadActivity) requireActivity()).buildImageUrl
                            (category.getImageUrl()), 2);
                    viewModels.add(model);
                }
            }

            return viewModels;
        }

        /**
         * Reads the activity's current menu, so the menu must be loaded before rows are built.
         */
        private List<MenuCategory> getCategories() {
            Menu menu = ((OrderAheadActivity) requireActivity()).menu;
            return menu.getCategories();
        }

        private List<MenuCategoryGroup> getCategoryGroups() {
            Menu menu = ((OrderAheadActivity) requireActivity()).menu;
            List<MenuCategoryGroup> categoryGroups = menu.getCategoryGroups();
            // A menu without group definitions is treated as having none.
            if (categoryGroups == null) {
                return Collections.emptyList();
            } else {
                return categoryGroups;
            }
        }
    }

    public static class MenuListItemFragment extends MenuListFragment {
        private static final String CATEGORY_ID_STATE_KEY = BundleKeys.argumentKey(MenuListItemFragment.class, "categoryId");
        /**
         * Maps item ids to menu items. It is filled by buildMenuItems, and onCategorySelected
         * looks items up in it.
         */
        private final LongSparseArray<MenuItem> menuItems = new LongSparseArray<>();

        public final void setItemArgs(Bundle extras, String title, Long categoryId) {
            super.setTitleArgument(extras, title);
            // The category id is unboxed, so a null id cannot be stored here.
            extras.putLong(CATEGORY_ID_STATE_KEY, categoryId.longValue());
        }

        @Override
        public final void onReviewOrderClicked() {
            ((OrderAheadActivity) requireActivity()).showReviewOrder();
        }

        @Override
        public final void onCategorySelected(long id) {
            // The id of a tapped item row arrives through onCategorySelected. An id not cached by
            // buildMenuItems gives null.
            MenuItem item = menuItems.get(id, null);
            ((OrderAheadActivity)requireActivity()).openMenuItem(item);
        }

        @NonNull
        @Override
        public final List<? extends ReactiveListAdapter.ViewTypedItem> buildMenuItems() {
            MenuCategory category = null;
            // The category is found again by its stored id in the activity's current menu. It must
            // still exist there, because its items are read directly.
            long categoryId = getArguments().getLong(CATEGORY_ID_STATE_KEY);
            Menu menu = ((OrderAheadActivity) requireActivity()).menu;
            List<MenuCategory> categories = menu.getCategories();
            for (MenuCategory cat : categories) {
                if (cat.getId() == categoryId) {
                    category = cat;
                    break;
                }
            }

            List<ReactiveListAdapter.ViewTypedItem> items = new ArrayList<>();
            for (MenuItem item : category.getItems()) {
                // Every item, hidden or not, is cached by id for onCategorySelected, but rows are
                // built only for visible items.
                menuItems.put(item.getId(), item);
                if (!item.isHidden()) {
                    // Each row carries the item's name, image URL, calorie text and price
                    // formatted with the currency symbol.
                    ItemViewModel row = new ItemViewModel(item.getId(), item.getName(),
                            ((OrderAheadActivity) requireActivity()).buildImageUrl(item.getImageUrl()),
                            FeatureChecks.getCalorieText(requireContext(), item).getValue(),
                            item.getPriceWithDefaultsAmount().getFormattedAmountWithCurrencySymbol(requireContext()));
                    items.add(row);
                }
            }
            return items;
        }
    }

    /**
     * Each callback forwards to the activity. Changing the fulfillment type goes through
     * selectFulfillmentType, so a non-empty cart needs confirmation.
     */
    public static class OrderAheadMenuFragmentImpl extends
            AbstractOrderAheadMenuFragment {

        @Override
        public final void onDeliverySelected() {
            ((OrderAheadActivity) requireActivity()).selectFulfillmentType(OrderConveyance.FulfillmentType.DELIVERY);
        }

        @Override
        public final void onLocationPickerClicked() {
            ((OrderAheadActivity) requireActivity()).showFulfillmentPicker();
        }

        @Override
        public final void onPickupSelected() {
            ((OrderAheadActivity) requireActivity()).selectFulfillmentType(OrderConveyance.FulfillmentType.PICKUP);
        }

        @Override
        public final void onReviewOrderClicked() {
            ((OrderAheadActivity) requireActivity()).showReviewOrder();
        }

        @Override
        public final void onMenuItemSelected(final MenuItem menuItem) {
            ((OrderAheadActivity) requireActivity()).openMenuItem(menuItem);
        }

        @Override
        public final void onSuggestedOrderSelected(final SuggestedOrder suggestedOrder) {
            ((OrderAheadActivity) requireActivity()).recreateOrder(suggestedOrder);
        }
    }

    public static class OrderAheadMenuItemDetailFragmentImpl extends
            AbstractOrderAheadMenuItemDetailFragment {

        /**
         * {@inheritDoc} <p> This fragment creates a new {@link ContentProviderOperation} and causes it
         * to be performed asynchronously.
         */
        @Override
        public final void addToCart(final OrderAheadCartItem cartItem) {
            // The insert is queued through applyCartOperation, which also stamps the last cart add
            // time. The detail screen is then popped.
            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            final Uri cartUri = CartItemsContract.getContentUri(activity);
            final ContentValues values = CartItemsContract.toContentValues(cartItem);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(cartUri).withValues(values).build();
            activity.applyCartOperation(operation);
            requireFragmentManager().popBackStack();
        }

        /**
         * {@inheritDoc} <p> This fragment creates a new {@link ContentProviderOperation} and causes it
         * to be performed asynchronously.
         *
         * @see #addToCart(OrderAheadCartItem)
         */
        @Override
        public final void updateCart(final OrderAheadCartItem cartItem) {
            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            final Uri cartUri = CartItemsContract.getContentUri(activity);
            // The selection matches one row by its _id column, with the cart item's id passed as
            // the argument. For example, item 12 updates the row where _id = "12".
            final String where = String.format(Locale.US, "%s = ?", "_id");
            final String[] args = new String[]{
                    Long.toString(cartItem.getId())
            };
            final ContentValues values = CartItemsContract.toContentValues(cartItem);

            final ContentProviderOperation operation = ContentProviderOperation
                    .newUpdate(cartUri)
                    .withSelection(where, args)
                    .withValues(values)
                    .build();

            activity.applyCartOperation(operation);
            requireFragmentManager().popBackStack();
        }

        /**
         * {@inheritDoc} <p> This fragment creates a new {@link ContentProviderOperation} and causes it
         * to be performed asynchronously.
         */
        @Override
        public final void removeFromCart(final OrderAheadCartItem cartItem) {
            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            final long id = cartItem.getId();
            final Uri cartUri = CartItemsContract.getContentUri(activity);
            final String where = String.format(Locale.US, "%s = ?", "_id");
            final String[] args = new String[]{
                    Long.toString(id)
            };
            // Deletes the single row whose _id matches the cart item. Like add and update, it
            // stamps the cart add time and pops the detail screen.
            final ContentProviderOperation operation = ContentProviderOperation.newDelete(cartUri)
                    .withSelection(where, args)
                    .build();

            activity.applyCartOperation(operation);
            requireFragmentManager().popBackStack();
        }
    }

    /**
     * Forwards the landing page actions to the activity.
     */
    public static class OrderAheadLandingPageFragmentImpl extends
            AbstractOrderAheadLandingPageFragment {

        @Override
        public final void selectDelivery() {
            ((OrderAheadActivity) requireActivity()).selectFulfillmentType(OrderConveyance.FulfillmentType.DELIVERY);
        }

        @Override
        public final void selectPickup() {
            ((OrderAheadActivity) requireActivity()).selectFulfillmentType(OrderConveyance.FulfillmentType.PICKUP);
        }

        @Override
        public final void openLocationPicker() {
            ((OrderAheadActivity) requireActivity()).showFulfillmentPicker();
        }

        @Override
        public final void openMenu() {
            final OrderAheadActivity activity = (OrderAheadActivity) requireActivity();
            // The menu opens only when a location is held. applyDeliveryLocation sets that field
            // for delivery orders too.
            if (activity.pickupLocation != null) {
                showMenuOrCategories();
            }
        }

        @Override
        public final void openSuggestedOrder(final SuggestedOrder suggestedOrder) {
            // The menu is shown first, so the review order screen that recreation ends in is
            // layered over it.
            showMenuOrCategories();
            ((OrderAheadActivity) requireActivity()).recreateOrder(suggestedOrder);
        }

        private boolean isMenuListEnabled() {
            // The category list is used only when both the menu-list and the landing-page
            // resources are enabled.
            return getResources().getBoolean(R.bool.levelup_is_order_ahead_menu_list_enabled)
                    && getResources().getBoolean(R.bool.levelup_is_order_ahead_landing_page_enabled);
        }

        private void showMenuOrCategories() {
            // The category list opens at its top level because a null group id is passed.
            // Otherwise the full menu is pushed onto the back stack.
            if (isMenuListEnabled()) {
                ((OrderAheadActivity) requireActivity()).showMenuCategory(getString(R.string.levelup_title_menu), null);
            } else {
                ((OrderAheadActivity) requireActivity()).showMenuCategories(true);
            }
        }
    }

}
