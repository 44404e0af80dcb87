/*
 * flatMap function for the Retry path. It takes the delete action built from the edited address,
 * hands it to the view model's private action runner through the static sendUseCaseAction bridge,
 * and returns that runner's stream of view states.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor;

import rx.functions.Func1;

final class SendAddressAction<T, R> implements Func1 {
    final EditDeliveryAddressViewModel viewModel;

    @Override
    public final Object call(Object value) {
        EditAddressInteractor.Action.Delete deleteAddress = (EditAddressInteractor.Action.Delete) value;
        EditDeliveryAddressViewModel model = this.viewModel;
        Intrinsics.checkExpressionValueIsNotNull(deleteAddress, "it");
        return EditDeliveryAddressViewModel.sendUseCaseAction(model, (EditAddressInteractor.Action) deleteAddress);
    }

    SendAddressAction(EditDeliveryAddressViewModel editDeliveryAddressViewModel) {
        this.viewModel = editDeliveryAddressViewModel;
    }
}
