package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.User;

import io.reactivex.Single;

/**
 * {@code retrofit2.http Retrofit} service for {@code users} endpoints.
 */
public interface UserService {

    /**
     * Gets the current user.
     *
     * @return The current user.
     */
    @retrofit2.http.GET("v15/users")
    Single<User> getUser();

    /**
     * Updates the current user.
     *
     * @param user The user object with data to update.
     * @return The updated user.
     */
    @retrofit2.http.PUT("v15/users")
    Single<User> updateUser(
        @retrofit2.http.Body final User user);

}
