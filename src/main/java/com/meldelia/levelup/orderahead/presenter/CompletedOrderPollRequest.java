package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.util.DateParser;
import com.meldelia.levelup.data.api.Result;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.cards.UseCase;

import rx.Observable;
import rx.Scheduler;
import com.meldelia.levelup.rx.Schedulers;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Poll for the state of a completed order.
 * <p>
 * Polling goes on until a response is received that is neither still processing nor a network
 * error. Successful orders are saved as recently completed orders.
 */
public class CompletedOrderPollRequest extends UseCase<Result<CompletedOrder>> {

    /**
     * The time between two polls.
     */
    private static final long POLL_INTERVAL_MILLIS = 1000L;

    /**
     * Supplies the completion URL for each poll and receives each successful order as a recently
     * completed order.
     */
    private final OrderAheadRepository orderAheadRepository;

    private final Scheduler computationScheduler;

    private final Scheduler workScheduler;

    /**
     * Construct an instance of {@link CompletedOrderPollRequest}.
     *
     * @param orderAheadRepository The repository to pull the completion URL out of and to save
     *                             completed orders to.
     * @param computationScheduler A scheduler that will be used to delay executions.
     * @param workScheduler        A scheduler applied to the configuration lookup.
     */
    private CompletedOrderPollRequest(
        final OrderAheadRepository orderAheadRepository,
        final Scheduler computationScheduler,
        final Scheduler workScheduler) {
        super();

        this.orderAheadRepository = orderAheadRepository;
        this.computationScheduler = computationScheduler;
        this.workScheduler = workScheduler;
    }

    /**
     * Construct an instance of {@link CompletedOrderPollRequest}.
     *
     * @param repository The repository to pull the completion URL out of and to save completed
     *                   orders to.
     */
    public CompletedOrderPollRequest(final OrderAheadRepository repository) {
        this(repository, rx.schedulers.Schedulers.computation(), rx.schedulers.Schedulers.io());
    }

    /**
     * Create an observable that will poll for an order's completion status.
     *
     * @return An observable that will poll for an order's completion status.
     */
    @Override
    public final Observable<Result<CompletedOrder>> createObservable() {
        // take(1) lets the configuration stream complete after one value; repeatWhen resubscribes
        // only on completion, so without it no second poll would start. Each repeat reads the URL
        // again.
        return orderAheadRepository.getOrderAheadConfiguration()
            .take(1)
            .observeOn(workScheduler)
            .map(OrderAheadConfiguration::getOrderCompletionUrl)
            .flatMap(orderAheadRepository::fetchCompletedOrders)
            .repeatWhen(completions -> withDelay(completions))
            .takeUntil(r -> shouldRetry(r))
            .filter(r -> r.status != ResponseStatus.PROCESSING)
            .flatMap(
                r -> {
                    Observable<Result<CompletedOrder>> observable = Observable.just(r);

                    // Only successful results are saved; failed results are emitted unchanged.
                    if (r != null && r.isSuccessful()) {
                        final CompletedOrder order = r.getValue();

                        // The configuration is read again, once, for the URL to store. The
                        // original result r is emitted after the save, not the saved record.
                        observable = orderAheadRepository.getOrderAheadConfiguration()
                            .take(1)
                            .map(OrderAheadConfiguration::getOrderCompletionUrl)
                            .map(url -> toRecentlyCompleted(order, url))
                            .flatMap(
                                orderAheadRepository::saveRecentlyCompletedOrder,
                                (recentlyCompleted, void1) -> r);
                    }

                    return observable;
                });
    }

    /**
     * A missing ready time becomes -1. A ready time that fails to parse throws
     * IllegalStateException, which ends the stream with an error.
     */
    private static long getReadyTimeMillis(final CompletedOrder order) {
        final long readyTimeMillis;

        final String readyAt = order.getReadyAt();
        if (readyAt == null) {
            readyTimeMillis = -1L;
        } else {
            try {
                readyTimeMillis = DateParser.parse(readyAt, DateParser.getDefaultFormat())
                    .getTime();
            } catch (final ParseException pe) {
                throw new IllegalStateException("Unable to parse the ready time.", pe);
            }
        }

        return readyTimeMillis;
    }

    /**
     * PROCESSING and ERROR_NETWORK both give false; every other status gives true.
     */
    private boolean shouldRetry(final Result<CompletedOrder> response) {
        return response.status != ResponseStatus.PROCESSING
            && response.status != ResponseStatus.ERROR_NETWORK;
    }

    private RecentlyCompletedOrder toRecentlyCompleted(final CompletedOrder order,
                                                       final String completionUrl) {
        return new RecentlyCompletedOrder(
            order.getOrderNumber(),
            completionUrl,
            getReadyTimeMillis(order),
            order.getMerchantName()
        );
    }

    /**
     * Delays each repetition on the computation scheduler.
     */
    private Observable<?> withDelay(Observable<? extends Void> completions) {
        return completions.delay(POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS, computationScheduler);
    }

}
