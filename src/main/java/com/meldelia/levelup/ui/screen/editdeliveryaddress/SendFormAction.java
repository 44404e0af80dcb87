/*
 * flatMap function for the UpdateClicked path. It forwards the update action, which pairs the
 * edited address with the submitted form, to the view model's action runner through
 * sendUseCaseAction and returns the resulting stream of view states.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor;

import rx.functions.Func1;

final class SendFormAction<T, R> implements Func1 {
    final EditDeliveryAddressViewModel viewModel;

    @Override
    public final Object call(Object value) {
        EditAddressInteractor.Action.Update updateFormToStore = (EditAddressInteractor.Action.Update) value;
        EditDeliveryAddressViewModel model = this.viewModel;
        Intrinsics.checkExpressionValueIsNotNull(updateFormToStore, "it");
        return EditDeliveryAddressViewModel.sendUseCaseAction(model, (EditAddressInteractor.Action) updateFormToStore);
    }

    SendFormAction(EditDeliveryAddressViewModel editDeliveryAddressViewModel) {
        this.viewModel = editDeliveryAddressViewModel;
    }
}
