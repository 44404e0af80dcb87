/*
 * Reduces the interactor's event stream to one final event for callers that want a single answer.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.data.repository.GeoLocationRepository;
import com.meldelia.levelup.domain.location.GeoLocationInteractor;

import rx.Observable;

/**
 * The device location lookup, for the screens that Koin builds.
 */
public final class GeoLocationUseCase {

    @NonNull
    private final GeoLocationRepository repository;

    public GeoLocationUseCase(@NonNull final GeoLocationRepository repository) {
        this.repository = repository;
    }

    /**
     * The last of the location events, the one its caller reads as a single result: the found
     * location once the device has one.
     *
     * @see GeoLocationInteractor#getLocationEvents()
     */
    @NonNull
    public final Observable<GeoLocationEvent> getGeoLocation() {
        // last waits for completion and then emits the final event: PermissionDeniedEvent when
        // permission is missing, otherwise the LocationFoundEvent, with LocationRequestedEvent
        // dropped. A new interactor is made on every call.
        return new GeoLocationInteractor(repository).getLocationEvents().last();
    }
}
