/*
 * Holds a LocationDataSource given at construction, kept in a final field for the life of the
 * object.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.data.repository.LocationDataSource;

/**
 * Holds the location data source.
 */
public final class RepositoryOnlyUseCase {

    @NonNull
    private final LocationDataSource dataSource;

    public RepositoryOnlyUseCase(@NonNull final LocationDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
