package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.UserAddress;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * {@code retrofit2.http Retrofit} service for {@code user_addresses} endpoints.
 */
public interface UserAddressService {

    /**
     * Gets a list of {@link com.meldelia.levelup.core.model.UserAddress
     * UserAddresses} for the current user.
     *
     * @return list of user addresses.
     */
    @retrofit2.http.GET("v15/user_addresses")
    Single<List<UserAddress>> getAddresses();

    /**
     * Creates a {@link com.meldelia.levelup.core.model.UserAddress
     * UserAddress} for the current user.
     *
     * @param body the body containing address data.
     * @return the created address.
     */
    @retrofit2.http.POST("v15/user_addresses")
    Single<UserAddress> create(@retrofit2.http.Body UserAddressPostBody body);

    /**
     * Update an {@link com.meldelia.levelup.core.model.UserAddress
     * UserAddress} for the current user.
     *
     * @param userAddressId the ID of the user address to update.
     * @param userAddress the user address that has been updated.
     * @return the updated address.
     */
    @retrofit2.http.PUT("v15/user_addresses/{address_id}")
    Single<UserAddress> update(
        @retrofit2.http.Path("address_id") final long userAddressId,
        @retrofit2.http.Body final UserAddress userAddress);

    /**
     * Delete an {@link com.meldelia.levelup.core.model.UserAddress
     * UserAddress} for the current user.
     *
     * @param userAddressId the ID of the user address to delete.
     * @return a completable for the deletion.
     */
    @retrofit2.http.DELETE("v15/user_addresses/{address_id}")
    Completable delete(
        @retrofit2.http.Path("address_id") final long userAddressId
    );

}
