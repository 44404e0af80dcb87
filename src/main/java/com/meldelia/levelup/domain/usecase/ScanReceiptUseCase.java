/*
 * Loads a location by a fixed id and turns the result into a campaign list for a subscriber on the
 * main thread. execute starts a load and keeps its Subscription, and unsubscribe ends it, so at
 * most one load per instance delivers at a time.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.campaign.CampaignMetadata;
import com.meldelia.levelup.data.repository.LocationDataSource;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads the location of a receipt scan by its id and delivers, on the main thread, the campaigns
 * the scan is for. No request of the app lists a location's campaigns, so the list is empty once
 * the location is known.
 */
public final class ScanReceiptUseCase {

    @NonNull
    private final LocationDataSource dataSource;

    private final long locationId;

    /**
     * Holds the running load; it is null before the first execute and after unsubscribe.
     */
    private Subscription subscription;

    public ScanReceiptUseCase(@NonNull final LocationDataSource dataSource, final long locationId) {
        this.dataSource = dataSource;
        this.locationId = locationId;
    }

    /**
     * Starts the load; the subscriber gets the campaigns, or the error.
     */
    public void execute(@NonNull final Subscriber<? super List<CampaignMetadata>> subscriber) {
        // Any earlier load is cancelled first, so calling execute again never leaves two loads
        // delivering to subscribers.
        unsubscribe();
        // getLocation runs on the io scheduler and the list arrives on the Android main thread, so
        // the subscriber may update views directly; the Subscription is kept for unsubscribe.
        subscription = dataSource.getLocation(locationId).toObservable()
                .map(new Func1<Location, List<CampaignMetadata>>() {
                    @Override
                    public List<CampaignMetadata> call(final Location location) {
                        return new ArrayList<>();
                    }
                })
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
            // Cleared so that a second unsubscribe, or the one at the start of execute, does
            // nothing.
            subscription = null;
        }
    }
}
