package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

/**
 * The view state for the edit delivery address screen.
 */
public final class EditDeliveryAddressViewState {

    final AddressFormError error;

    /**
     * {@code true} if we're creating a new address. {@code false} if we're editing an existing one.
     */
    final boolean isCreateMode;

    final ScreenStatus status;

    public EditDeliveryAddressViewState(boolean isCreateMode, final AddressFormError error,
            final ScreenStatus status) {
        this.isCreateMode = isCreateMode;
        this.error = error;
        this.status = status;
    }

    /**
     * Bit 1 of {@code defaults} uses {@code false} for isCreateMode, bit 2 uses an empty
     * {@link AddressFormError} for error.
     */
    public EditDeliveryAddressViewState(boolean isCreateMode, AddressFormError error,
            ScreenStatus status, int defaults) {
        // Example: defaults 3 ignores both the isCreateMode and error arguments, while defaults 0
        // keeps all of them. Status is always taken as passed, and bits above 2 are ignored.
        this((defaults & 1) != 0 ? false : isCreateMode,
                (defaults & 2) != 0 ? new AddressFormError() : error, status);
    }

    public Observable<EditDeliveryAddressViewState> toObservable() {
        return Observable.just(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EditDeliveryAddressViewState)) {
            return false;
        }
        EditDeliveryAddressViewState other = (EditDeliveryAddressViewState) o;
        return isCreateMode == other.isCreateMode && Intrinsics.areEqual(error, other.error)
                && Intrinsics.areEqual(status, other.status);
    }

    @Override
    public final int hashCode() {
        // A null error or status contributes 0. The fields are combined in the order equals checks
        // them, with factor 31.
        int result = isCreateMode ? 1 : 0;
        result = result * 31 + (error != null ? error.hashCode() : 0);
        return result * 31 + (status != null ? status.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "EditDeliveryAddressViewState(isCreateMode=" + isCreateMode + ", error=" + error
                + ", status=" + status + ")";
    }
}
