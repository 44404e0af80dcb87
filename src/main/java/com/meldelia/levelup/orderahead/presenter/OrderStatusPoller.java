/*
 * Submits an order and then fetches its status again and again until the status is no longer
 * processing, emitting only that final result. createObservable feeds the submission result into
 * pollUntilReady. A failed submission yields a single error result with no polling. delayPoll
 * spaces the fetches one second apart.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.OrderStatus;
import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.cards.UseCase;

import java.util.concurrent.TimeUnit;

/**
 * Submits an order and polls on its status until it is no longer processing.
 */
public final class OrderStatusPoller extends UseCase<Result<ViewableOrder>> {

    /**
     * The time between two polls.
     */
    private static final long POLL_INTERVAL_MILLIS = 1000L;
    private final OrderAheadRepository dataSource;
    private final Order order;

    public OrderStatusPoller(final OrderAheadRepository dataSource, final Order order) {
        this.dataSource = dataSource;
        this.order = order;
    }

    @Override
    public final rx.Observable<Result<ViewableOrder>> createObservable() {
        return dataSource.submitOrder(order)
                .flatMap(result -> pollUntilReady(result));
    }

    private rx.Observable<Result<ViewableOrder>> pollUntilReady(final Result<OrderStatus> result) {
        if (result.isSuccess()) {
            // repeatWhen resubscribes to the fetch each time it completes. takeUntil stops after
            // the first result that is not processing, and filter drops the processing ones. For
            // example, PROCESSING, PROCESSING, then any other status emits only the third.
            return dataSource.fetchOrderStatus(result.getValue())
                    .repeatWhen(completed -> delayPoll(completed))
                    .takeUntil(status -> isNotProcessing(status))
                    .filter(status -> isNotProcessing(status));
        } else {
            // Carries the submission error into a Result of the viewable-order type, so both
            // branches return the same stream type.
            return rx.Observable.just(new Result<>(result.error, (byte) 0));
        }
    }

    private rx.Observable<?> delayPoll(rx.Observable<? extends Void> completed) {
        // Each completion of the fetch is delayed by POLL_INTERVAL_MILLIS before it triggers the
        // next resubscription.
        return completed
                .delay(POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    private Boolean isNotProcessing(Result<ViewableOrder> result) {
        // Any status other than PROCESSING, including error statuses, counts as finished and ends
        // polling.
        return result.status != ResponseStatus.PROCESSING;
    }
}
