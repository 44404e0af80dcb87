/*
 * Drives the add-or-edit delivery address screen: a null address means a new one is being added,
 * and a non-null one means it is being edited. Screen events from the ReactiveViewModel base are
 * prefixed with a Dismiss event, and processViewEvent turns each one into a stream of view states.
 * Create, update and delete events become interactor actions. runUseCaseAction validates them,
 * sends them to the addresses repository, prefixes them with Loading and maps them through
 * toViewState. Events are combined with flatMap, so states from overlapping requests can
 * interleave in viewState.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.net.api.ObservableResults;
import com.meldelia.levelup.core.net.api.SingleResults;
import com.meldelia.levelup.core.net.api.UserAddressPostBody;
import com.meldelia.levelup.data.repository.UserAddressesRepository;
import com.meldelia.levelup.rx2.RxJavaInterop;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.lifecycle.StateStream;
import com.meldelia.levelup.ui.lifecycle.StateStreams;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Action;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Action.Create;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Action.Delete;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Action.Update;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.AddressToCreated;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.AddressToUpdated;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.CreateFailure;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.DeleteFailure;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.ListToLoaded;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result.Deleted;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result.Created;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result.InvalidFields;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result.Loading;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.Result.Updated;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.UpdateFailure;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.ValidationResult;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.ValidationResult.Invalid;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor.EditAddressInteractor.ValidationResult.Valid;
import com.meldelia.levelup.ui.screen.mvvm.ReactiveViewModel;

import io.reactivex.ObservableSource;
import io.reactivex.Single;

public class EditDeliveryAddressViewModel extends ReactiveViewModel<ScreenAction> {
    /**
     * Null when adding. It picks the screen title, sets the form flag on invalid input and
     * supplies the address reported after a delete.
     */
    private final UserAddress address;
    private final EditAddressInteractor useCase;
    final StateStream<EditDeliveryAddressViewState> viewState;

    /**
     * Static bridge that lets SendAddressAction and SendFormAction reach the private
     * runUseCaseAction.
     */
    public static final rx.Observable sendUseCaseAction(EditDeliveryAddressViewModel model, Action action) {
        return model.runUseCaseAction(action);
    }

    public EditDeliveryAddressViewModel(UserAddress address, EditAddressInteractor useCase) {
        Intrinsics.checkParameterIsNotNull(useCase, "useCase");
        this.address = address;
        this.useCase = useCase;
        // The leading Dismiss gives the screen its initial Started state, with the add or edit
        // title, before the user does anything; without it viewState would stay empty until the
        // first event.
        rx.Observable viewStates = events.startWith(ScreenAction.Dismiss.INSTANCE).flatMap((rx.functions.Func1) new rx.functions.Func1() {
            @Override
            public final Object call(Object value) {
                ScreenAction action = (ScreenAction) value;
                EditDeliveryAddressViewModel model = EditDeliveryAddressViewModel.this;
                Intrinsics.checkExpressionValueIsNotNull(action, "it");
                return EditDeliveryAddressViewModel.processViewEvent(model, action);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(viewStates, "viewEvents\n            .… { processViewEvent(it) }");
        this.viewState = StateStreams.create(viewStates);
    }

    // Emits the edited address, or nothing when a new address is being added.
    private final rx.Observable<UserAddress> getUserAddress() {
        // Observable.just(null) would emit a null item; ofType drops it because null is not an
        // instance of UserAddress.
        return rx.Observable.just(this.address).ofType(UserAddress.class);
    }

    /**
     * Returns the view-state stream for one action. Each branch that calls the repository starts
     * with Loading, so progress shows first; an Invalid validation skips the repository entirely.
     */
    private final rx.Observable<EditDeliveryAddressViewState> runUseCaseAction(Action action) {
        EditAddressInteractor useCase = this.useCase;
        Intrinsics.checkParameterIsNotNull(action, "action");
        rx.Observable observable;
        // Noop loads the saved addresses: Loading comes first, then one Loaded result for each
        // list the repository emits.
        if (Intrinsics.areEqual(action, Action.Noop.INSTANCE)) {
            io.reactivex.Observable addresses = useCase.repository.getAddresses().map(ListToLoaded.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(addresses, "repository.localAddresse…lt> { Result.Loaded(it) }");
            observable = RxJavaInterop.toV1Observable((ObservableSource) addresses).startWith(Loading.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(observable, "repository.localAddresse…rtWith(Result.InProgress)");
        } else if (action instanceof Create) {
            // Create validates the form first, and only a Valid result reaches the repository.
            ValidationResult validation = EditAddressInteractor.validate(((Create) action).form);
            if (validation instanceof Valid) {
                UserAddressesRepository repository = useCase.repository;
                Valid valid = (Valid) validation;
                // The post body takes its fields by position, in the order suite, city, nickname,
                // businessInformation, zipCode, state, street; swapping two arguments would store
                // values in the wrong fields without any error.
                UserAddressPostBody userAddressPostBody = new UserAddressPostBody(UserAddress.AddressType.DELIVERY, valid.form.suite.value, valid.form.city.value, valid.form.nickname.value, valid.form.businessInformation.value, valid.form.zipCode.value, valid.form.state.value, valid.form.street.value);
                Intrinsics.checkParameterIsNotNull(userAddressPostBody, "userAddressPostBody");
                // AddressToCreated turns the returned address into a Created result, which
                // toViewState later reads.
                Single request = repository.userAddresses.create(userAddressPostBody).map(AddressToCreated.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(request, "repository.create(valida…t> { Result.Created(it) }");
                // Here the failure mapper wraps only the request, and the Loading prefix is added
                // after it.
                observable = RxJavaInterop.toV1Single(SingleResults.mapResult(request, CreateFailure.INSTANCE)).startWith(Loading.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(observable, "repository.create(valida…rtWith(Result.InProgress)");
            } else if (validation instanceof Invalid) {
                observable = ((Invalid) validation).toObservable();
            } else {
                // Validation yields only Valid or Invalid in the branches above, so any other
                // subtype ends here as an exception.
                throw new kotlin.NoWhenBranchMatchedException();
            }
        } else if (action instanceof Delete) {
            // Deletion is reported as Deleted. toViewState turns Deleted into finishing with
            // the address the screen was opened with.
            observable = RxJavaInterop.toV1Completable(useCase.repository.userAddresses.delete(((Delete) action).addressId)).andThen(rx.Observable.<EditAddressInteractor.Result>just(Deleted.INSTANCE)).startWith(Loading.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(observable, "repository.delete(addres…rtWith(Result.InProgress)");
            // Unlike create and update, the failure mapper here wraps the whole chain, including
            // the Loading prefix.
            observable = ObservableResults.mapResult(observable, DeleteFailure.INSTANCE);
        } else if (action instanceof Update) {
            Update updateFormToStore = (Update) action;
            UserAddress userAddress = updateFormToStore.userAddress;
            ValidationResult validation2 = EditAddressInteractor.validate(updateFormToStore.form);
            if (validation2 instanceof Valid) {
                UserAddressesRepository repository2 = useCase.repository;
                Valid valid2 = (Valid) validation2;
                UserAddress oldAddress = userAddress;
                Intrinsics.checkParameterIsNotNull(oldAddress, "oldAddress");
                // The rebuilt address keeps the old id, latitude and longitude and takes every
                // text field from the validated form, again by position, so the coordinates are
                // not derived from the new text.
                UserAddress address = new UserAddress(UserAddress.AddressType.DELIVERY, valid2.form.suite.value, oldAddress.getId(), oldAddress.getLatitude(), valid2.form.city.value, oldAddress.getLongitude(), valid2.form.nickname.value, valid2.form.businessInformation.value, valid2.form.zipCode.value, valid2.form.state.value, valid2.form.street.value);
                Intrinsics.checkParameterIsNotNull(address, "address");
                // The request targets the old address's id, which the new object copies unchanged.
                Single request2 = repository2.userAddresses.update(address.getId(), address).map(AddressToUpdated.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(request2, "repository.update(valida…t> { Result.Updated(it) }");
                observable = RxJavaInterop.toV1Single(SingleResults.mapResult(request2, UpdateFailure.INSTANCE)).startWith(Loading.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(observable, "repository.update(valida…rtWith(Result.InProgress)");
            } else if (validation2 instanceof Invalid) {
                observable = ((Invalid) validation2).toObservable();
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        } else {
            // The action subtypes handled are Noop, Create, Delete and Update; anything else
            // throws.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // Each Result is converted by toViewState, which needs the view model to resolve Deleted
        // and InvalidFields.
        return observable.map((rx.functions.Func1) new rx.functions.Func1() {
            @Override
            public final Object call(Object value) {
                Result interactorResult = (Result) value;
                return EditDeliveryAddressViewModel.toViewState(EditDeliveryAddressViewModel.this, interactorResult);
            }
        });
    }

    /**
     * Result to view-state table. Created, Updated and Deleted finish the screen with an
     * address. Loading is Idle. InvalidFields keeps the form and carries its error. Every other
     * Result, including failures, shows the general delivery-address error dialog.
     */
    public static final EditDeliveryAddressViewState toViewState(EditDeliveryAddressViewModel model, Result result) {
        // Created is the only success result that sets the first flag to true.
        if (result instanceof Created) {
            return new EditDeliveryAddressViewState(true, null, new ScreenStatus.Finish(((Created) result).address), 2);
        }
        if (result instanceof Deleted) {
            // Deleted carries no address, so the finished status reuses the one the screen was
            // opened with.
            return new EditDeliveryAddressViewState(false, null, new ScreenStatus.Finish(model.address), 3);
        }
        if (result instanceof Updated) {
            return new EditDeliveryAddressViewState(false, null, new ScreenStatus.Finish(((Updated) result).address), 3);
        }
        if (result instanceof Loading) {
            return new EditDeliveryAddressViewState(false, null, ScreenStatus.Idle.INSTANCE, 3);
        }
        if (result instanceof InvalidFields) {
            // The negated check is true exactly when adding, which matches the add-mode Started
            // state built in processViewEvent.
            return new EditDeliveryAddressViewState(!(model.address != null), ((InvalidFields) result).formError, ScreenStatus.Dismissed.INSTANCE);
        }
        return new EditDeliveryAddressViewState(false, null, new ScreenStatus.Error((int) R.string.levelup_error_dialog_title_default, (int) R.string.levelup_delivery_address_general_error), 3);
    }

    /**
     * Maps one screen event to a stream of view states: Dismiss emits a fixed Started state, while
     * the other events start interactor work.
     */
    public static final rx.Observable processViewEvent(EditDeliveryAddressViewModel model, ScreenAction action) {
        rx.Observable observable;
        if (action instanceof ScreenAction.Dismiss) {
            // With an address, the edit title is shown and the first flag is false; otherwise the
            // add title is shown and the flag is true.
            if (model.address != null) {
                observable = new EditDeliveryAddressViewState(false, null, new ScreenStatus.Started(R.string.levelup_title_delivery_address_edit), 2).toObservable();
                if (observable != null) {
                    return observable;
                }
            }
            return new EditDeliveryAddressViewState(true, null, new ScreenStatus.Started(R.string.levelup_title_delivery_address_add), 2).toObservable();
        }
        if (action instanceof ScreenAction.Retry) {
            // Retry builds a delete action from the current address; when adding, getUserAddress
            // emits nothing, so Retry produces no state.
            observable = model.getUserAddress().map((rx.functions.Func1) AddressIdToAction.INSTANCE).flatMap((rx.functions.Func1) new SendAddressAction(model));
            Intrinsics.checkExpressionValueIsNotNull(observable, "getUserAddress()\n       …{ sendUseCaseAction(it) }");
            return observable;
        }
        if (action instanceof ScreenAction.CreateAddress) {
            // CreateAddress runs in either mode, since building a new address needs no existing
            // id.
            return model.runUseCaseAction(new Create(((ScreenAction.CreateAddress) action).form));
        }
        // The events handled are Dismiss, Retry, CreateAddress and UpdateClicked; any other
        // ScreenAction throws.
        if (!(action instanceof ScreenAction.UpdateClicked)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        AddressForm addressForm = ((ScreenAction.UpdateClicked) action).form;
        Intrinsics.checkParameterIsNotNull(addressForm, "addressForm");
        // UpdateClicked pairs the current address with the submitted form; in add mode nothing is
        // emitted, so the click yields no state.
        observable = model.getUserAddress().map((rx.functions.Func1) new AddressToFormAction(addressForm)).flatMap((rx.functions.Func1) new SendFormAction(model));
        Intrinsics.checkExpressionValueIsNotNull(observable, "getUserAddress()\n       …{ sendUseCaseAction(it) }");
        return observable;
    }
}
