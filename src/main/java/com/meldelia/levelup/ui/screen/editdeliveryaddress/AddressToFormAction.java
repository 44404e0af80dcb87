/*
 * Pairs each UserAddress it receives with the form captured at construction, producing an update
 * action. The view model builds one of these for each UpdateClicked event, so each carries that
 * event's form.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor;

import rx.functions.Func1;

final class AddressToFormAction<T, R> implements Func1<T, R> {
    final AddressForm form;

    @Override
    public final Object call(Object value) {
        UserAddress it = (UserAddress) value;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        AddressForm addressForm = this.form;
        return new EditAddressInteractor.Action.Update(it, addressForm);
    }

    AddressToFormAction(AddressForm addressForm) {
        this.form = addressForm;
    }
}
