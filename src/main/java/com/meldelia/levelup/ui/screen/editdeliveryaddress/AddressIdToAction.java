/*
 * Maps a UserAddress to a delete action that carries the address's id; the Retry event in the
 * delivery-address view model uses this shared, stateless INSTANCE.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor;

import rx.functions.Func1;

final class AddressIdToAction<T, R> implements Func1<T, R> {
    public static final AddressIdToAction INSTANCE = new AddressIdToAction<>();

    @Override
    public final Object call(Object value) {
        UserAddress address = (UserAddress) value;
        return new EditAddressInteractor.Action.Delete(address.getId());
    }
}
