package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.data.repository.LocationDataSource;

/**
 * A use-case that loads a {@link LocationList} for the given query.
 */
public final class LocationListLoader extends UseCase<LocationList> {

    /**
     * The repository to load from.
     */
    private final LocationDataSource repository;

    /**
     * The location query to use to load the list.
     */
    private final String query;

    public LocationListLoader(LocationDataSource repository, String query) {
        this.repository = repository;
        this.query = query;
    }

    /**
     * Each call asks the data source again with the query fixed at construction. This class does
     * no caching.
     */
    @Override
    protected final rx.Observable<LocationList> createObservable() {
        return this.repository.getLocationList(this.query);
    }
}
