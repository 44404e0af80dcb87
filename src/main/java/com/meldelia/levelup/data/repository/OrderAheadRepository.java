/*
 * Reads and writes order-ahead state for one application context. Cart items and a single
 * configuration row live in a content provider, while completed orders, order status, the current
 * user and order submission go through ApiRequestExecutor. Local reads come from loaders adapted
 * to RxJava 1 observables. Local writes either run at once or are wrapped in
 * Observable.fromCallable so they happen only on subscription. Each cart-changing method also
 * writes the configuration row: clearCart resets timestamp, count, details and label, and the
 * others set the timestamp to the current time. Network calls build an ApiRequest from the context
 * and access token retriever that createApiClient supplies.
 */
package com.meldelia.levelup.data.repository;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.cursor.OrderAheadConfigurationCursorFactory;
import com.meldelia.levelup.core.model.factory.json.orderahead.OrderJsonFactory;
import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderStatus;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.parser.UserResponseParser;
import com.meldelia.levelup.core.net.parser.orderahead.CompletedOrderResponseParser;
import com.meldelia.levelup.core.net.parser.orderahead.OrderStatusResponseParser;
import com.meldelia.levelup.core.net.parser.orderahead.ViewableOrderResponseParser;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.service.ContentProviderService;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.OrderAheadCartItemTable;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderTable;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.time.DateFactory;
import com.meldelia.levelup.data.api.ApiRequestExecutor;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.ui.loader.OrderAheadCartItemLoader;
import com.meldelia.levelup.ui.loader.OrderAheadConfigurationLoader;
import com.meldelia.levelup.ui.loader.CurrentUserLoader;
import com.meldelia.levelup.ui.rx.UserResultFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Provides access to order ahead data, whether stored locally (through loaders and the content
 * provider) or fetched from the server.
 */
public class OrderAheadRepository {

    /**
     * Application context taken in the constructor; every content URI, loader, request builder and
     * executor in this class is built from it, so the repository never keeps an Activity
     * reachable.
     */
    @NonNull
    public final Context context;

    /**
     * @param context non-null app context - may be activity context, but will be converted to app
     *                context
     */
    public OrderAheadRepository(@NonNull final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Deferred write: fromCallable runs the put only when subscribed, once per subscription, then
     * emits a single null and completes; an exception from the put reaches the subscriber as
     * onError.
     */
    @NonNull
    public Observable<Void> saveRecentlyCompletedOrder(@NonNull final RecentlyCompletedOrder order) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContentProviderUtil.put(context, RecentlyCompletedOrderTable.getContentUri(context),
                        RecentlyCompletedOrderTable.toContentValues(order),
                        RecentlyCompletedOrderTable.getIdColumn());
                return null;
            }
        });
    }

    /**
     * Builds a GET for an absolute URL supplied by the caller, authenticates it with the access
     * token retriever from createApiClient, and parses the body with CompletedOrderResponseParser
     * into a Result.
     */
    @NonNull
    public Observable<Result<CompletedOrder>> fetchCompletedOrders(@NonNull final String completedOrdersUrl) {
        final BaseRequestBuilder requestFactory = createApiClient();
        final ApiRequest request = new ApiRequest(requestFactory.context, HttpMethod.GET,
                Uri.parse(completedOrdersUrl), requestFactory.accessTokenRetriever);
        return new ApiRequestExecutor(context, request).execute(new CompletedOrderResponseParser());
    }

    /**
     * Clear the cart of all items.
     */
    public final void clearCart() {

        final Uri orderAheadCartItemsUri = OrderAheadCartItemTable.getContentUri(context);

        // A delete with no selection on the cart URI matches every cart row; it is sent through
        // ContentProviderService as a one-operation batch on the cart table's authority.
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation
                .newDelete(orderAheadCartItemsUri)
                .build());
        ContentProviderService.applyOperations(context, orderAheadCartItemsUri.getAuthority(), ops,
                null);

        // After the cart delete is submitted, the configuration row is reset: timestamp and
        // details null, count 0, label null. The casts on null pick the Long and String overloads
        // of the builder setters.
        final ContentValues configurationValues = new OrderAheadConfigurationContract.Builder()
                .setTimestamp((Long) null)
                .setCount(0)
                .setDetails(null)
                .setLabel((String) null).values;

        ContentProviderUtil.put(context, OrderAheadConfigurationContract.getContentUri(context),
                configurationValues, OrderAheadConfigurationContract.getIdColumn());

    }

    /**
     * Add order ahead cart items to the cart.
     * @param orderAheadCartItem Order Ahead cart items to convert into values
     */
    public final void insertCartItems(@NonNull final List<OrderAheadCartItem> orderAheadCartItem) {

        // Each item gets its own insert batch followed by its own configuration timestamp write,
        // so three items mean three batches and three configuration writes; an empty list writes
        // nothing and leaves the timestamp unchanged.
        for (OrderAheadCartItem item : orderAheadCartItem) {
            final Uri orderAheadItemUri = OrderAheadCartItemTable.getContentUri(context);

            final ContentValues orderAheadItemValues = OrderAheadCartItemTable.toContentValues(item);

            final ContentProviderOperation insertCartItemOperation = ContentProviderOperation
                    .newInsert(orderAheadItemUri)
                    .withValues(orderAheadItemValues)
                    .build();

            final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(insertCartItemOperation);
            ContentProviderService.applyOperations(context, orderAheadItemUri.getAuthority(), ops,
                    null);

            // Only the timestamp is put in these values, from getTime() of DateFactory.now();
            // count, details and label are not set by this chain.
            final ContentValues configurationValues = new OrderAheadConfigurationContract.Builder()
                    .setTimestamp(DateFactory.now().getTime()).values;

            ContentProviderUtil.put(context, OrderAheadConfigurationContract.getContentUri(context),
                    configurationValues, OrderAheadConfigurationContract.getIdColumn());
        }
    }

    /**
     * Delete an order ahead cart item from the cart.
     * @param orderAheadCartItemId Order Ahead cart item id to delete
     */
    public final void deleteCartItem(long orderAheadCartItemId) {
        // The selection is the literal "_id = ?" with the id bound as a string argument; for id
        // 42, whereArgs is {"42"}, so only rows whose _id is 42 match.
        final String where = String.format(Locale.US, "%s = ?", "_id");
        final String[] whereArgs = {Long.toString(orderAheadCartItemId)};

        ContentProviderOperation deleteCartItemOperation = ContentProviderOperation
                .newDelete(OrderAheadCartItemTable.getContentUri(context))
                .withSelection(where, whereArgs)
                .build();
        // The delete and the timestamp write go through applyOperation, which submits the
        // operation before writing the configuration.
        applyOperation(deleteCartItemOperation,
                new OrderAheadConfigurationContract.Builder()
                        .setTimestamp(DateFactory.now().getTime()).values);
    }

    /**
     * Update an order ahead cart item already in cart from
     * {@link com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem}.
     * @param orderAheadCartItem Order Ahead cart item to convert into values
     */
    public final void updateCartItem(@NonNull final OrderAheadCartItem orderAheadCartItem) {
        // The id must be present before anything is built, because Long.toString below unboxes it
        // and the update selects the row by that _id.
        if (orderAheadCartItem.getId() == null) {
            throw new Error("Existing cart item must have a unique id set. Id was null");
        }
        final Uri orderAheadItemUri = OrderAheadCartItemTable.getContentUri(context);
        final String where = String.format(Locale.US, "%s = ?", "_id");
        final String[] whereArgs = {Long.toString(orderAheadCartItem.getId())};

        final ContentValues orderAheadItemValues =
                OrderAheadCartItemTable.toContentValues(orderAheadCartItem);

        // An update operation: it sets the columns from toContentValues only on the row whose _id
        // matches the item's id.
        final ContentProviderOperation insertCartIemOperation = ContentProviderOperation
                .newUpdate(orderAheadItemUri)
                .withSelection(where, whereArgs)
                .withValues(orderAheadItemValues)
                .build();

        applyOperation(insertCartIemOperation,
                new OrderAheadConfigurationContract.Builder()
                        .setTimestamp(DateFactory.now().getTime()).values);

    }

    /**
     * Applies a cart operation, then writes the given values to the configuration.
     */
    private void applyOperation (ContentProviderOperation operation,
                                 ContentValues configurationValues) {
        // The batch authority comes from the cart table URI, so the passed operation must target
        // that authority; both callers here build it on the cart URI.
        final Uri uri = OrderAheadCartItemTable.getContentUri(context);

        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(operation);
        ContentProviderService.applyOperations(context, uri.getAuthority(), ops, null);

        // The configuration is written only after the cart operation has been submitted. This uses
        // put, like the other configuration writes in this class.
        ContentProviderUtil.put(context, OrderAheadConfigurationContract.getContentUri(context),
                configurationValues, OrderAheadConfigurationContract.getIdColumn());
    }

    /**
     * Local read of the configuration row through OrderAheadConfigurationLoader, adapted to an
     * RxJava 1 observable by RxAdapters.toObservableV1.
     */
    @NonNull
    public final Observable<OrderAheadConfiguration> getOrderAheadConfiguration() {
        return RxAdapters.toObservableV1(new OrderAheadConfigurationLoader(context));
    }

    /**
     * Concatenates local then remote: the stored user is emitted first, and take(1) completes that
     * source after one item, which lets concat subscribe to the API fetch. The fetched Result is
     * kept only if isValidResult and isSuccessful both pass, then unwrapped and stored through
     * saveUser, so subscribers can see two users, the stored one and then the freshly saved one.
     * Errors from either source go to UserResultFunctions.resumeOnError.
     */
    @NonNull
    public final Observable<User> getCurrentUser() {
        return Observable
                .concat(getUser().take(1),
                        fetchUserFromApi().filter(UserResultFunctions::isValidResult)
                                .filter(Result::isSuccessful)
                                .map(Result::getValue)
                                .flatMap(this::saveUser)
                ).onErrorResumeNext(UserResultFunctions::resumeOnError);
    }

    /**
     * Deferred store through ContentProviderUtil.replace, passing "id" as the column name; the
     * same User is emitted after the write, which is what lets getCurrentUser flatMap into it.
     */
    @NonNull
    public Observable<User> saveUser(@NonNull final User user) {
        return Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                ContentProviderUtil.replace(context, UserContract.getContentUri(context),
                        UserContract.toContentValues(user), "id");
                return user;
            }
        });
    }

    /**
     * On subscription, writes the given values through updateConfiguration and then queries the
     * whole configuration table, so the emitted configuration reflects that write; the query has
     * no projection or selection.
     */
    @NonNull
    public final Observable<OrderAheadConfiguration> refreshConfiguration(@NonNull final ContentValues values) {
        return Observable.fromCallable(new Callable<OrderAheadConfiguration>() {

            @Nullable
            @Override
            public OrderAheadConfiguration call() throws Exception {
                updateConfiguration(values);

                final Cursor cursor = context.getContentResolver().query(
                        OrderAheadConfigurationContract.getContentUri(context),
                        null, null, null, null
                );
                // The cursor is closed in finally even when the factory throws;
                // ContentResolver.query may return null, hence the null check before close.
                try {
                    return new OrderAheadConfigurationCursorFactory(context).from(cursor);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Synchronous put of the values to the configuration URI with its id column;
     * refreshConfiguration calls this before its query.
     */
    public final void updateConfiguration(@NonNull final ContentValues values) {
        final Uri configurationUri = OrderAheadConfigurationContract.getContentUri(context);
        ContentProviderUtil.put(context, configurationUri, values,
                OrderAheadConfigurationContract.getIdColumn());
    }

    /**
     * A new ImageRequestFactory on each call; callers hold it as a BaseRequestBuilder and read its
     * context and accessTokenRetriever fields to build authenticated ApiRequests.
     */
    @NonNull
    public final ImageRequestFactory createApiClient() {
        return new ImageRequestFactory(context, new RequestFactory());
    }

    /**
     * Builds the current-user request with UserRequestBuilder and a fresh RequestFactory on each
     * call, and parses it with UserResponseParser; getCurrentUser filters and stores its results.
     */
    @NonNull
    public final Observable<Result<User>> fetchUserFromApi() {
        return new ApiRequestExecutor(context,
                new UserRequestBuilder(context, new RequestFactory())
                        .build())
                .execute(new UserResponseParser());
    }

    /**
     * Stored current user, read through CurrentUserLoader and adapted to RxJava 1.
     */
    @NonNull
    public final Observable<User> getUser() {
        return RxAdapters.toObservableV1(new CurrentUserLoader(context));
    }

    @NonNull
    public final Observable<Result<ViewableOrder>> fetchOrderStatus(
            @NonNull final OrderStatus orderStatus) {
        // Same pattern as fetchCompletedOrders, but the absolute URL is read from
        // orderStatus.getOrderUrl() and the body is parsed as a ViewableOrder.
        final BaseRequestBuilder requestFactory = createApiClient();
        final String orderUrl = orderStatus.getOrderUrl();
        final ApiRequest request = new ApiRequest(requestFactory.context, HttpMethod.GET,
                Uri.parse(orderUrl), requestFactory.accessTokenRetriever);
        return new ApiRequestExecutor(context, request).execute(new ViewableOrderResponseParser());
    }

    /**
     * Cart rows as a list through OrderAheadCartItemLoader, adapted to RxJava 1.
     */
    @NonNull
    public final Observable<List<OrderAheadCartItem>> getCartItems() {
        return RxAdapters.toObservableV1(new OrderAheadCartItemLoader(context));
    }

    /**
     * Post an order.
     */
    @NonNull
    public final Observable<Result<OrderStatus>> submitOrder(@NonNull final Order order) {
        final BaseRequestBuilder requestFactory = createApiClient();
        // POST with the "v15" and "order_ahead/orders" path arguments, the order serialized by
        // OrderJsonFactory as the body, and the token retriever for authentication.
        final ApiRequest request = new ApiRequest(requestFactory.context, HttpMethod.POST,
                "v15", "order_ahead/orders", null,
                new OrderJsonFactory().toRequestSerializer(order),
                requestFactory.accessTokenRetriever);
        // Both ResponseStatus.OK and ResponseStatus.PROCESSING are handed to the executor
        // alongside the parser as the statuses to accept for a submitted order.
        return new ApiRequestExecutor(context, request)
                .execute(new OrderStatusResponseParser(),
                        Arrays.asList(ResponseStatus.OK, ResponseStatus.PROCESSING));
    }
}
