/*
 * Use case whose createObservable emits the page of locations for a text query, taken from the
 * location data source; the query and an app id are fixed at construction.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.data.repository.LocationDataSource;

import rx.Observable;

/**
 * Loads the page of locations that a query names.
 */
public final class SearchQueryUseCase extends UseCase<LocationList> {

    @NonNull
    private final LocationDataSource dataSource;

    private final long appId;

    @NonNull
    private final String query;

    public SearchQueryUseCase(@NonNull final LocationDataSource dataSource, final long appId,
            @NonNull final String query) {
        this.dataSource = dataSource;
        this.appId = appId;
        this.query = query;
    }

    @Override
    protected Observable<LocationList> createObservable() {
        // The data source's Observable for the query is returned as it is, with nothing added to
        // it.
        return dataSource.getLocationList(query);
    }
}
