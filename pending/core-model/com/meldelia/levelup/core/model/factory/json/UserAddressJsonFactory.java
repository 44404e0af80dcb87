package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.UserAddress;

/**
 * Builds a {@link UserAddress} from the API's JSON.
 */
public final class UserAddressJsonFactory extends AbstractJsonModelFactory<UserAddress> {

    /**
     * Ctor.
     */
    public UserAddressJsonFactory() {
        super(UserAddress.class, null);
    }
}
