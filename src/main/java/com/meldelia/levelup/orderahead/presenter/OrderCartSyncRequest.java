package com.meldelia.levelup.orderahead.presenter;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.parser.orderahead.ViewableOrderParser;
import com.meldelia.levelup.core.net.request.builder.RequestSettings;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.util.StringFormatter;
import com.meldelia.levelup.data.network.RequestExecutor;
import com.meldelia.levelup.data.network.Result;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.feature.orderahead.presenter.state.ViewableOrderState;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.rx.SchedulersProvider;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A request for creating cart items from an existing {@link ViewableOrder}.
 */
public class OrderCartSyncRequest extends UseCase<ViewableOrderState> {

    private final OrderAheadRepository orderAheadRepository;
    private final String orderId;
    private final Schedulers scheduler;

    /**
     * Construct a {@link OrderCartSyncRequest}.
     *
     * @param orderAheadRepository The repository used to fetch and store order items.
     * @param orderId              The order identifier to sync items from.
     */
    public OrderCartSyncRequest(
        final OrderAheadRepository orderAheadRepository,
        final String orderId) {

        this.orderAheadRepository = orderAheadRepository;
        this.orderId = orderId;
        // Schedulers are taken from SchedulersProvider once, at construction, not per
        // subscription.
        scheduler = SchedulersProvider.getSchedulers();
    }

    @Override
    public final Observable<ViewableOrderState> createObservable() {
        // Fetch the order, retrying on errors through retryOnError.
        return
            g.d.a.c_2.d(
                g.d.a.x.a(
                    Observable.just(orderId)
                        .filter(this::hasOrderId)
                        .flatMap(this::fetchOrder),
                    g.d.e.f_2.b(this::retryOnError))
                    .flatMap(this::handleOrderResult)
                    .c(new ViewableOrderState(null, true)));
    }

    private Boolean hasOrderId(final String id) {
        return !orderId.isEmpty();
    }

    /**
     * Builds a GET for order_ahead/orders/ followed by the order id on API version v15, using the
     * stored access token retriever.
     */
    private Observable<Result<ViewableOrder>> fetchOrder(final String id) {
        final OrderAheadRepository repository = orderAheadRepository;
        final RequestSettings settings = repository.getRequestSettings();
        final ApiRequest request = new ApiRequest(settings.context, HttpMethod.GET, "v15",
            StringFormatter.format("order_ahead/orders/%s", orderId), null, null,
            settings.accessTokenRetriever);

        return new RequestExecutor(repository.context, request).parseWith(new ViewableOrderParser());
    }

    private Observable<ViewableOrderState> handleOrderResult(
            final Result<ViewableOrder> result) {
        // Failed results are filtered out here, so they never reach processOrder and never touch
        // the cart or the configuration.
        return Observable.just(result)
            .filter(Result::isSuccessful)
            .flatMap(this::processOrder)
            .c(new ViewableOrderState(null, false));
    }

    private Observable<ViewableOrderState> processOrder(
            final Result<ViewableOrder> result) {
        // Order matters: the cart is cleared before the order's items are inserted, so afterwards
        // it holds only this order's items. The configuration is then pointed at the order's
        // location.
        return Observable.just(result.getValue())
            .doOnNext(this::clearCart)
            .doOnNext(this::saveCartItems)
            .doOnNext(this::saveLocation)
            .take(1)
            .flatMap(this::toResult);
    }

    private void clearCart(final ViewableOrder ignored) {
        orderAheadRepository.clearCart();
    }

    /**
     * Every item in the order becomes a cart item, and all of them are inserted in one call.
     */
    private void saveCartItems(final ViewableOrder order) {
        final List<OrderAheadCartItem> items = new ArrayList<>();

        for (final SuggestedOrderItem item : order.getItems()) {
            items.add(OrderAheadCartItem.fromSuggestedOrderItem(item));
        }

        orderAheadRepository.insertCartItems(items);
    }

    private void saveLocation(final ViewableOrder order) {
        final Long locationId = order.getLocationId();
        // The same location id, which may be null, is used for both location and cart location.
        // Fulfillment is always set to PICKUP.
        final ContentValues configUpdates = new OrderAheadConfigurationContract.Builder()
            .setLocationId(locationId)
            .setFulfillmentType(OrderConveyance.FulfillmentType.PICKUP)
            .setCartLocationId(locationId)
            .values;

        orderAheadRepository.updateConfiguration(configUpdates);
    }

    private Observable<ViewableOrderState> toResult(final ViewableOrder order) {
        Observable<ViewableOrderState> result;

        // An order with no items has still cleared the cart and updated the configuration above,
        // but reports no order.
        if (order.getItems().isEmpty()) {
            result = Observable.just(new ViewableOrderState(null, false));
        } else {
            result = Observable.just(new ViewableOrderState(order, true));
        }

        return result;
    }

    private Observable<?> retryOnError(final Observable<? extends Throwable> errors) {
        return errors.zipWith(Observable.f(), RetryState::new)
            .flatMap(this::resolveRetry);
    }

    /**
     * On the first attempt the error itself is emitted at once; every later attempt waits one
     * second on the newThread scheduler.
     */
    private Observable<?> resolveRetry(final RetryState state) {
        final Observable<?> observable;

        if (state.attempt == 1) {
            observable = Observable.just(state.error);
        } else {
            observable = Observable.timer(1, TimeUnit.SECONDS, scheduler.newThread());
        }

        return observable;
    }

    /**
     * Pairs an error with its attempt number for resolveRetry.
     */
    static final class RetryState {
        final Throwable error;
        final int attempt;

        RetryState(final Throwable error, final int attempt) {
            this.error = error;
            this.attempt = attempt;
        }
    }
}
