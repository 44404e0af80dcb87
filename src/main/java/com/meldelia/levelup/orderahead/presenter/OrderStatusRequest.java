/*
 * Places an order ahead and returns its status. Starting from the first current user, it may
 * refresh that user by phone and builds an order from the configuration and cart. It then polls
 * for a viewable order, stores and rereads its completion URL, POSTs to that URL and unwraps the
 * status. Each stage after the user runs on the poll scheduler, and each unwrap step turns a
 * failed Result into the IOException built by toIOError.
 */
package com.meldelia.levelup.orderahead.presenter;

import android.net.Uri;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderStatus;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.parser.orderahead.OrderStatusParser;
import com.meldelia.levelup.core.net.request.factory.BaseRequestBuilder;
import com.meldelia.levelup.data.api.ApiRequestExecutor;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.feature.orderahead.presenter.config.StringValues;

import rx.Observable;
import rx.Scheduler;
import com.meldelia.levelup.rx.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Fetch Order Status.
 */
public final class OrderStatusRequest extends UseCase<OrderStatus> {
    private final OrderAheadRepository orderAheadRepository;
    private final String phone;
    /**
     * Defaults to the io scheduler, and the private constructor lets another scheduler be
     * supplied.
     */
    private final Scheduler pollScheduler;

    private OrderStatusRequest(final OrderAheadRepository orderAheadRepository,
                               String phone,
                               final Scheduler pollScheduler) {
        this.orderAheadRepository = orderAheadRepository;
        this.phone = phone;
        this.pollScheduler = pollScheduler;
    }

    public OrderStatusRequest(final OrderAheadRepository orderAheadRepository,
                              String phone) {
        this(orderAheadRepository, phone, rx.schedulers.Schedulers.io());
    }

    @Override
    public final Observable<OrderStatus> createObservable() {
        // Steps run in order, each needing the previous result: user, order from config and cart,
        // viewable order, its completion URL, that URL written to and read back from the
        // configuration, then the POST. Any failed Result becomes an IOException and stops the
        // chain.
        // getCurrentUser gives the stored user, then the API's: one order is placed, for the first.
        return orderAheadRepository.getCurrentUser()
            .first()
            .observeOn(pollScheduler)
            .flatMap(this::refreshUser)
            .flatMap(this::prepareOrder)
            .flatMap(this::fetchViewableOrder)
            .flatMap(this::unwrapCompletionUrl)
            .flatMap(this::fetchCompletionUrl)
            .flatMap(this::postCompletion)
            .flatMap(this::unwrapOrderStatus);
    }

    /**
     * Reloads the user when the given phone number differs from the current user's.
     */
    private Observable<User> refreshUser(final User currentUser) {
        Observable<User> result;

        // A null phone means no lookup, and so does a phone equal to the current user's. A null
        // user phone fails the equals test and so leads to the lookup.
        if (phone == null || phone.equals(currentUser.getPhone())) {
            result = Observable.just(currentUser);
        } else {
            // UserRequest saves a successfully fetched user before its result arrives here.
            result = new UserRequest(orderAheadRepository, phone)
                .createObservable()
                .flatMap(this::unwrapUser);
        }

        return result;
    }

    private Observable<Order> prepareOrder(final User user) {
        // The configuration and cart streams are each subscribed on the poll scheduler and zipped
        // pair by pair. first() keeps only the first order, and fails with an error if the zip
        // completes empty.
        return new OrderConfigRequest(orderAheadRepository)
            .createObservable()
            .subscribeOn(pollScheduler)
            .zipWith(
                new CartItemsRequest(orderAheadRepository).createObservable()
                    .subscribeOn(pollScheduler), this::createOrder)
            .first();
    }

    private Order createOrder(final OrderAheadConfiguration configuration,
                              final List<OrderAheadCartItem> cartItems) {
        return configuration.getOrder(cartItems);
    }

    /**
     * Uses the first error message when the response has errors, otherwise a null message. The
     * response's exception becomes the cause.
     */
    private static <T> Observable<T> toIOError(final NetworkResponse response) {
        String message = null;

        if (response.hasErrors()) {
            message = response.errors.get(0).getMessage();
        }

        return Observable.error(
            new IOException(message, response.getException()));
    }

    private Observable<User> unwrapUser(final Result<User> result) {
        Observable<User> observable;

        if (result.isSuccessful()) {
            observable = Observable.just(result.getValue());
        } else {
            observable = toIOError(result.response);
        }

        return observable;
    }

    /**
     * Delegates to OrderStatusPoller for the built order, and its Result is unwrapped in the next
     * step.
     */
    private Observable<Result<ViewableOrder>> fetchViewableOrder(final Order order) {
        return new OrderStatusPoller(orderAheadRepository, order)
            .createObservable()
            .subscribeOn(pollScheduler);
    }

    /**
     * On success emits the viewable order's completion URL as it is, including null.
     */
    private Observable<String> unwrapCompletionUrl(final Result<ViewableOrder> result) {
        Observable<String> observable;

        if (result.isSuccessful()) {
            observable = Observable.just(result.getValue().getOrderCompletionUrl());
        } else {
            observable = toIOError(result.response);
        }

        return observable;
    }

    private Observable<OrderStatus> unwrapOrderStatus(final Result<OrderStatus> result) {
        Observable<OrderStatus> observable;

        if (result.isSuccessful()) {
            observable = Observable.just(result.getValue());
        } else {
            observable = toIOError(result.response);
        }

        return observable;
    }

    /**
     * POSTs to the stored completion URL with the API client's context and access token retriever.
     * OK and PROCESSING are the statuses passed to the executor as accepted.
     */
    private Observable<Result<OrderStatus>> postCompletion(final String url) {
        final OrderAheadRepository repository = orderAheadRepository;
        final BaseRequestBuilder settings = repository.createApiClient();
        final ApiRequest request = new ApiRequest(settings.context, HttpMethod.POST, Uri.parse(url),
            settings.accessTokenRetriever);

        return new ApiRequestExecutor(repository.context, request)
            .execute(new OrderStatusParser(), Arrays.asList(ResponseStatus.OK, ResponseStatus.PROCESSING))
            .subscribeOn(pollScheduler);
    }

    /**
     * Writes the URL into the configuration through refreshConfiguration, then returns the URL
     * read back from the refreshed configuration, so the POST uses the stored value.
     */
    protected final Observable<String> fetchCompletionUrl(final String url) {
        return orderAheadRepository
            .refreshConfiguration(new StringValues(url).toContentValues())
            .map(OrderAheadConfiguration::getOrderCompletionUrl);
    }
}
