/*
 * Keeps one menu repository, fixed at construction, in an object that can be passed as one
 * argument.
 */
package com.meldelia.levelup.orderahead.presenter;

import com.meldelia.levelup.core.repository.MenuRepository;

/**
 * Holds the menu repository.
 */
public class OrderRepositoryHolder {

    private final MenuRepository repository;

    public OrderRepositoryHolder(final MenuRepository repository) {
        this.repository = repository;
    }
}
