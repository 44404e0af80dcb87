/*
 * Exposes an injected ConfigUpdateSource as a UseCase, so subscribers receive each
 * OrderAheadConfiguration that the source's observable emits.
 */
package com.meldelia.levelup.feature.orderahead.presenter.config;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.cards.UseCase;

/**
 * Subscribe to updates to the {@link OrderAheadConfiguration}.
 */
public final class OrderAheadConfigLoader extends UseCase<OrderAheadConfiguration> {

    private final ConfigUpdateSource source;

    /**
     * @param source    source for config data
     */
    public OrderAheadConfigLoader(final ConfigUpdateSource source) {
        this.source = source;
    }

    @Override
    public final rx.Observable<OrderAheadConfiguration> createObservable() {
        // Delegates straight to the source; timing, threading and completion all come from its
        // observable.
        return source.observableForUpdate();
    }

    /**
     * Supplies the stream of configuration updates that this loader passes through.
     */
    public interface ConfigUpdateSource {
        rx.Observable<OrderAheadConfiguration> observableForUpdate();
    }
}
