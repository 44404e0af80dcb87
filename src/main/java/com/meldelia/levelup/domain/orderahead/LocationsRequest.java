/*
 * Fetches each favorite id through LocationDataSource in list order and gathers the results into
 * one LocationList.
 */
package com.meldelia.levelup.domain.orderahead;

import android.text.TextUtils;

import com.meldelia.levelup.cards.UseCase;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.data.repository.LocationDataSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the user's own locations: the favorites kept as a comma-separated list of location IDs in
 * the user's custom attributes. A missing user or attribute gives an empty list.
 */
public final class LocationsRequest extends UseCase<LocationList> {

    /**
     * The custom attribute the favorites are kept under; the value of
     * {@code R.string.levelup_user_custom_atrribute_favorites}.
     */
    private static final String FAVORITES_ATTRIBUTE = "favorite_locations";

    private final LocationDataSource repository;

    private final User user;

    /**
     * @param repository the locations source.
     * @param user the user whose locations are loaded, or null.
     */
    public LocationsRequest(final LocationDataSource repository, final User user) {
        this.repository = repository;
        this.user = user;
    }

    @Override
    protected final Observable<LocationList> createObservable() {
        String favorites = null;

        // The user and the attribute map may each be null; either one leaves favorites null.
        if (null != user && null != user.getCustomAttributes()) {
            favorites = user.getCustomAttributes().get(FAVORITES_ATTRIBUTE);
        }

        // isEmpty covers both null and an empty string, so those cases emit an empty list without
        // any API call.
        if (TextUtils.isEmpty(favorites)) {
            return Observable.just(new LocationList());
        }

        // split drops trailing empty strings, so "1,2," gives ids 1 and 2. An empty or non-numeric
        // entry, as in "1,,2", throws NumberFormatException and fails the whole request.
        return Observable.from(favorites.split(","))
                .concatMap(new Func1<String, Observable<Location>>() {
                    @Override
                    public Observable<Location> call(final String id) {
                        // trim lets entries like "1, 2" parse. concatMap fetches one id after
                        // another and keeps their order, and any failed fetch fails the whole
                        // list.
                        return repository.getLocation(Long.parseLong(id.trim())).toObservable();
                    }
                })
                .toList()
                .map(new Func1<List<Location>, LocationList>() {
                    @Override
                    public LocationList call(final List<Location> locations) {
                        return new LocationList(locations);
                    }
                });
    }
}
