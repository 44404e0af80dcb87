/*
 * Keeps one card repository in a final field, and the constructor rejects a null repository before
 * storing it.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.data.repository.CardRepository;

import kotlin.jvm.internal.Intrinsics;

/** Holds a repository. */
public class CardRepositoryHolder {

    private final CardRepository repository;

    public CardRepositoryHolder(CardRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");

        this.repository = repository;
    }
}
