/*
 * Turns the repository's permission check and location stream into events a screen can render.
 */
package com.meldelia.levelup.domain.location;

import android.support.annotation.NonNull;

import com.meldelia.levelup.cards.GeoLocationEvent;
import com.meldelia.levelup.data.repository.GeoLocationRepository;

import rx.Observable;

/**
 * The device location lookup as a stream of {@link GeoLocationEvent}s.
 */
public class GeoLocationInteractor {

    @NonNull
    private final GeoLocationRepository repository;

    public GeoLocationInteractor(@NonNull final GeoLocationRepository repository) {
        this.repository = repository;
    }

    /**
     * Emits {@link GeoLocationEvent.PermissionDeniedEvent} when the permission is not granted;
     * else {@link GeoLocationEvent.LocationRequestedEvent}, then a
     * {@link GeoLocationEvent.LocationFoundEvent} once the device has a location.
     */
    @NonNull
    public final Observable<GeoLocationEvent> getLocationEvents() {
        // defer runs the permission check at each subscription instead of at construction, so a
        // permission granted later is seen.
        return Observable.defer(() -> {
            if (!repository.isPermitted()) {
                return Observable.<GeoLocationEvent>just(
                        GeoLocationEvent.PermissionDeniedEvent.instance);
            }
            // concat emits the requested event first and then waits for the location. take(1)
            // unsubscribes after the first fix, which removes the repository's listeners, and the
            // stream then completes.
            return Observable.concat(
                    Observable.<GeoLocationEvent>just(
                            GeoLocationEvent.LocationRequestedEvent.instance),
                    repository.locationUpdates().take(1)
                            .map(GeoLocationEvent.LocationFoundEvent::new));
        });
    }
}
