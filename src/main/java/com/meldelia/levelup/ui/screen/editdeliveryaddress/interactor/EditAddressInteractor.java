/*
 * Defines the vocabulary for editing a delivery address: Action lists the requests (create or
 * update from an AddressForm, delete by id, noop), Result lists the outcomes (loading, loaded,
 * created, updated, deleted, error, invalid fields), and the static validate checks a form.
 * Validate returns Valid, which carries the form on, or Invalid, whose toObservable turns its
 * flags into an InvalidFields result. The mappers AddressToCreated, AddressToUpdated and
 * ListToLoaded and the failure lambdas build the other Result values. Each hierarchy has a private
 * base constructor, so only its nested classes extend it; value-carrying variants compare by their
 * fields, singletons by identity.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress.interactor;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.data.repository.UserAddressesRepository;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.AddressForm;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.AddressFormError;

import rx.Observable;

import java.util.List;

/**
 * Holds the address repository together with the actions, results and validation used to edit
 * or create an address.
 */
public class EditAddressInteractor {
    /**
     * Set once in the constructor and exposed as a public final field; validate is static and
     * works without it.
     */
    public final UserAddressesRepository repository;

    public EditAddressInteractor(final UserAddressesRepository repository) {
        this.repository = repository;
    }

    /**
     * Actions coming in from the application to be processed.
     */
    public static abstract class Action {
        /**
         * Private, so only the nested Create, Delete, Noop and Update can extend Action, giving
         * callers a closed set to test with instanceof.
         */
        private Action() {
        }

        /**
         * Add the given address and return the created result.
         */
        public static final class Create extends Action {
            public final AddressForm form;

            public Create(final AddressForm form) {
                this.form = form;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Create)) {
                    return false;
                }
                // Null-safe through Intrinsics.areEqual, so two Create actions with null forms are
                // equal and both hash to 0.
                return Intrinsics.areEqual(form, ((Create) o).form);
            }

            @Override
            public final int hashCode() {
                return form != null ? form.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Create(form=" + form + ")";
            }
        }

        public static final class Delete extends Action {
            /**
             * Id of the address to remove; Delete carries only this id, not a full UserAddress.
             */
            public final long addressId;

            public Delete(long addressId) {
                this.addressId = addressId;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Delete)) {
                    return false;
                }
                return addressId == ((Delete) o).addressId;
            }

            @Override
            public final int hashCode() {
                // Folds the 64-bit id into 32 bits as low half XOR high half, since >>> binds
                // tighter than ^; for example id 0x100000005 gives 0x100000005 ^ 0x1 =
                // 0x100000004, which truncates to 4, the same hash as id 4, while equals still
                // tells them apart by the full long.
                return (int) (addressId ^ addressId >>> 32);
            }

            @Override
            public final String toString() {
                return "Delete(addressId=" + addressId + ")";
            }
        }

        /**
         * Don't do anything.
         */
        public static final class Noop extends Action {
            public static final Noop INSTANCE = new Noop();

            /**
             * Private so INSTANCE is the only Noop and identity equality holds.
             */
            private Noop() {
            }
        }

        /**
         * Update the given address with the given form.
         */
        public static final class Update extends Action {
            /**
             * The address to be changed; form holds the values to apply to it.
             */
            public final UserAddress userAddress;

            public final AddressForm form;

            public Update(final UserAddress userAddress, final AddressForm form) {
                this.userAddress = userAddress;
                this.form = form;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Update)) {
                    return false;
                }
                Update other = (Update) o;
                // Both the address and the form must match, each compared null-safely.
                return Intrinsics.areEqual(userAddress, other.userAddress) && Intrinsics.areEqual(form, other.form);
            }

            @Override
            public final int hashCode() {
                int result = userAddress != null ? userAddress.hashCode() : 0;
                // Combines the parts as address * 31 + form, with null counting as 0, so equal
                // updates always share a hash.
                return result * 31 + (form != null ? form.hashCode() : 0);
            }

            @Override
            public final String toString() {
                return "Update(userAddress=" + userAddress + ", form=" + form + ")";
            }
        }
    }

    /**
     * The results of actions from the interactions with the API.
     */
    public static abstract class Result {
        /**
         * Private, so Result's subclasses are only the nested Error, InvalidFields, Loaded,
         * Created, Updated, Deleted and Loading.
         */
        private Result() {
        }

        /**
         * An error occured. The given resId should be displayed to the user.
         */
        public static final class Error extends Result {
            /**
             * A boxed Integer, so the id may be null; equals treats two nulls as equal and
             * hashCode maps null to 0. The failure lambdas pass an int that is autoboxed on the
             * way in.
             */
            private final Integer errorResId;

            public Error(final Integer errorResId) {
                this.errorResId = errorResId;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Error)) {
                    return false;
                }
                return Intrinsics.areEqual(errorResId, ((Error) o).errorResId);
            }

            @Override
            public final int hashCode() {
                return errorResId != null ? errorResId.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Error(errorResId=" + errorResId + ")";
            }
        }

        public static final class InvalidFields extends Result {
            /**
             * Flags for which of street, city, state and zip failed;
             * ValidationResult.Invalid.toObservable builds this result from its own flags.
             */
            public final AddressFormError formError;

            public InvalidFields(final AddressFormError formError) {
                this.formError = formError;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof InvalidFields)) {
                    return false;
                }
                return Intrinsics.areEqual(formError, ((InvalidFields) o).formError);
            }

            @Override
            public final int hashCode() {
                return formError != null ? formError.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "InvalidFields(formError=" + formError + ")";
            }
        }

        /**
         * The user's addresses were loaded.
         */
        public static final class Loaded extends Result {
            /**
             * Stored as given with no copy, so later changes to the caller's list show through;
             * equality uses List.equals, which compares elements in order.
             */
            private final List<UserAddress> addresses;

            public Loaded(final List<UserAddress> addresses) {
                this.addresses = addresses;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Loaded)) {
                    return false;
                }
                return Intrinsics.areEqual(addresses, ((Loaded) o).addresses);
            }

            @Override
            public final int hashCode() {
                return addresses != null ? addresses.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Loaded(addresses=" + addresses + ")";
            }
        }

        /**
         * The address has been created.
         */
        public static final class Created extends Result {
            /**
             * Same shape as Updated but a distinct type, so an instanceof check tells a newly
             * created address from an edited one even when both hold equal addresses.
             */
            public final UserAddress address;

            public Created(final UserAddress address) {
                this.address = address;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Created)) {
                    return false;
                }
                return Intrinsics.areEqual(address, ((Created) o).address);
            }

            @Override
            public final int hashCode() {
                return address != null ? address.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Created(address=" + address + ")";
            }
        }

        /**
         * The address has been updated.
         */
        public static final class Updated extends Result {
            public final UserAddress address;

            public Updated(final UserAddress address) {
                this.address = address;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Updated)) {
                    return false;
                }
                return Intrinsics.areEqual(address, ((Updated) o).address);
            }

            @Override
            public final int hashCode() {
                return address != null ? address.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Updated(address=" + address + ")";
            }
        }

        /**
         * The address has been deleted.
         */
        public static final class Deleted extends Result {
            /**
             * Deleted and Loading carry no data, and their private constructors keep INSTANCE the
             * only object of each, so == comparison is correct.
             */
            public static final Deleted INSTANCE = new Deleted();

            private Deleted() {
            }
        }

        /**
         * The results are still loading.
         */
        public static final class Loading extends Result {
            public static final Loading INSTANCE = new Loading();

            private Loading() {
            }
        }
    }

    /**
     * The result of a {@link EditAddressInteractor#validate(AddressForm)} call. On failure it
     * tells which fields failed.
     */
    public static abstract class ValidationResult {
        /**
         * Private, so Valid and Invalid are the only outcomes validate can produce; neither
         * overrides equals, so both compare by identity.
         */
        private ValidationResult() {}

        /**
         * The given values are valid.
         */
        public static final class Valid extends ValidationResult {
            /**
             * The form that passed, the same reference that was given to validate, so the caller
             * can go on with it.
             */
            public final AddressForm form;

            public Valid(final AddressForm form) {
                this.form = form;
            }
        }

        /**
         * There was a validation error with the given input.
         */
        public static final class Invalid extends ValidationResult {
            private final AddressFormError formError;

            public Invalid(final AddressFormError formError) {
                this.formError = formError;
            }

            /**
             * Emits a single InvalidFields result wrapping these flags and then completes, as
             * Observable.just does, so a failed check can be reported as a Result without touching
             * the repository.
             */
            public Observable<Result> toObservable() {
                return Observable.just(new Result.InvalidFields(formError));
            }
        }
    }

    /**
     * Checks that none of the street, city, state and zip code fields is empty.
     */
    public static ValidationResult validate(final AddressForm addressForm) {
        // A field fails only when its value has length 0; a value of spaces has nonzero length and
        // passes. A null form or null field value throws NullPointerException here.
        boolean streetError = addressForm.street.value.length() == 0;
        final boolean cityError = addressForm.city.value.length() == 0;
        final boolean stateError = addressForm.state.value.length() == 0;
        final boolean zipError = addressForm.zipCode.value.length() == 0;

        // All four flags must be false to accept the form; since every flag is computed up front,
        // the order of the checks has no effect.
        if (!cityError && !stateError && !zipError && !streetError) {
            return new ValidationResult.Valid(addressForm);
        }

        // Arguments follow the constructor's street, city, state, zip order; for example a form
        // with empty street and zip yields AddressFormError(true, false, false, true), flagging
        // exactly those two fields.
        return new ValidationResult.Invalid(
                new AddressFormError(streetError, cityError, stateError, zipError));
    }
}
