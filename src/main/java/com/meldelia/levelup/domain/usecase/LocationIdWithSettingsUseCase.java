/*
 * Use case that emits one location, loaded by an id fixed at construction, through the Observable
 * that createObservable gives the UseCase base. It is built with a settings repository next to the
 * location data source.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.data.repository.SettingsRepository;

import rx.Observable;

/**
 * Loads one location by its id.
 */
public final class LocationIdWithSettingsUseCase extends UseCase<Location> {

    @NonNull
    private final LocationDataSource dataSource;

    @NonNull
    private final SettingsRepository settingsRepository;

    /**
     * Set once in the constructor, so every subscription asks for the same location.
     */
    private final long locationId;

    public LocationIdWithSettingsUseCase(@NonNull final LocationDataSource dataSource,
            @NonNull final SettingsRepository settingsRepository, final long locationId) {
        this.dataSource = dataSource;
        this.settingsRepository = settingsRepository;
        this.locationId = locationId;
    }

    @Override
    protected Observable<Location> createObservable() {
        // Each call of createObservable asks the data source again with the stored id and converts
        // the result with toObservable.
        return dataSource.getLocation(locationId).toObservable();
    }
}
