/*
 * Holds a location data source and a user, both given at construction and kept in final fields.
 */
package com.meldelia.levelup.domain.usecase;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.data.repository.LocationDataSource;

/**
 * Holds the location data source and the user it serves.
 */
public final class UserUseCase {

    @NonNull
    private final LocationDataSource dataSource;

    @NonNull
    private final User user;

    public UserUseCase(@NonNull final LocationDataSource dataSource, @NonNull final User user) {
        this.dataSource = dataSource;
        this.user = user;
    }
}
