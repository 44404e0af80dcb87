/*
 * Builds the stream for one location, fixed by the id given at construction, that the UseCase base
 * subscribes to through createObservable.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.data.repository.LocationDataSource;

import rx.Observable;

/**
 * Loads one location by its id.
 */
public final class LocationIdRepositoryUseCase extends UseCase<Location> {

    @NonNull
    private final LocationDataSource dataSource;

    private final long locationId;

    public LocationIdRepositoryUseCase(@NonNull final LocationDataSource dataSource, final long locationId) {
        this.dataSource = dataSource;
        this.locationId = locationId;
    }

    @Override
    protected Observable<Location> createObservable() {
        // The data source's getLocation result is converted with toObservable, because the UseCase
        // base needs an Observable and not the source's own type.
        return dataSource.getLocation(locationId).toObservable();
    }
}
