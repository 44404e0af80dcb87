/*
 * Holds one purchasable rewards repository, set at construction and exposed as a public final
 * field.
 */
package com.meldelia.levelup.orderahead.repositories;

import com.meldelia.levelup.data.repository.PurchasableRewardsRepository;

/**
 * Holds the purchasable rewards repository.
 */
public final class RepositoryWrapper {

    public final PurchasableRewardsRepository repository;


    public RepositoryWrapper(PurchasableRewardsRepository repository) {
        this.repository = repository;
    }
}
