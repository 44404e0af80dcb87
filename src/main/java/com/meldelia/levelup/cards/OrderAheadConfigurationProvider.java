package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

/**
 * Provides current order ahead configuration.
 */
public final class OrderAheadConfigurationProvider {

    /**
     * The repository from which to fetch data.
     */
    private final OrderAheadRepository repository;

    /**
     * @param repository the repository to load from.
     */
    public OrderAheadConfigurationProvider(final OrderAheadRepository repository) {
        this.repository = repository;
    }

    /**
     * Returns exactly what the repository's configuration call gives. This class adds no mapping,
     * caching or error handling.
     */
    public final rx.Observable<OrderAheadConfiguration> getConfiguration() {
        rx.Observable<OrderAheadConfiguration> configuration = this.repository.getOrderAheadConfiguration();
        return configuration;
    }
}
