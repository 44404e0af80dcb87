/*
 * Holds the query arguments and hands them to LocationDataSource.getLocations when the UseCase
 * base asks for its observable.
 */
package com.meldelia.levelup.domain.usecase;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.repository.LocationRepository;
import com.meldelia.levelup.data.repository.LocationDataSource;

import rx.Observable;

/**
 * Loads the app's locations that offer a fulfillment type, nearest to a place first.
 */
public final class FulfillmentLocationsUseCase extends UseCase<LocationList> {

    @NonNull
    private final LocationDataSource dataSource;

    @Nullable
    private final LocationRepository.FulfillmentType fulfillmentType;

    @Nullable
    private final Location geoLocation;

    private final long appId;

    /**
     * The arguments are fixed at construction, so each different query needs a new use case.
     */
    public FulfillmentLocationsUseCase(@NonNull final LocationDataSource dataSource,
            @Nullable final LocationRepository.FulfillmentType fulfillmentType,
            @Nullable final Location geoLocation, final long appId) {
        this.dataSource = dataSource;
        this.fulfillmentType = fulfillmentType;
        this.geoLocation = geoLocation;
        this.appId = appId;
    }

    @Override
    protected Observable<LocationList> createObservable() {
        // A null geoLocation and a null fulfillmentType pass through unchanged, and the data
        // source decides what they mean.
        return dataSource.getLocations(appId, geoLocation, fulfillmentType);
    }
}
