/*
 * Fetches one location from the data source on the IO scheduler and delivers the location or the
 * error to a subscriber on the Android main thread. It holds at most one live subscription: each
 * execute call drops the previous one before starting, and unsubscribe ends it.
 */
package com.meldelia.levelup.cards;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.data.repository.LocationDataSource;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one location by its id and delivers it on the main thread.
 */
public final class LocationUseCase {

    @NonNull
    private final LocationDataSource dataSource;

    private final long locationId;

    /**
     * The current load, or null when none has started or the last one was stopped.
     */
    private Subscription subscription;

    public LocationUseCase(@NonNull final LocationDataSource dataSource, final long locationId) {
        this.dataSource = dataSource;
        this.locationId = locationId;
    }

    /**
     * Starts the load; the subscriber gets the location, or the error.
     */
    public void execute(@NonNull final Subscriber<? super Location> subscriber) {
        // Ends any earlier load, so its result no longer reaches its subscriber.
        unsubscribe();
        subscription = dataSource.getLocation(locationId).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Stops delivering the load's result.
     */
    public void unsubscribe() {
        if (null != subscription) {
            subscription.unsubscribe();
            // Clearing the field makes a second call do nothing.
            subscription = null;
        }
    }
}
