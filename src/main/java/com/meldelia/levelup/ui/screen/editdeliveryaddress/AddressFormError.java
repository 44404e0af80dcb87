package com.meldelia.levelup.ui.screen.editdeliveryaddress;

/**
 * Simple class that holds the error state for {@link AddressForm}.
 */
public final class AddressFormError {

    /**
     * Whether or not the user has entered an invalid zip code.
     */
    final boolean hasZipError;

    /**
     * Whether or not the user has entered an invalid city.
     */
    final boolean hasCityError;

    /**
     * Whether or not the user has entered an invalid state.
     */
    final boolean hasStateError;

    /**
     * Whether or not the user has entered an invalid street.
     */
    final boolean hasStreetError;

    /**
     * All four flags are false, meaning no field is marked in error.
     */
    public AddressFormError() {
        this(false, false, false, false);
    }

    /**
     * Arguments run street, city, state, zip, unlike the field declaration order, so callers must
     * pass them in this order.
     */
    public AddressFormError(boolean hasStreetError, boolean hasCityError, boolean hasStateError,
            boolean hasZipError) {
        this.hasStreetError = hasStreetError;
        this.hasCityError = hasCityError;
        this.hasStateError = hasStateError;
        this.hasZipError = hasZipError;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressFormError)) {
            return false;
        }
        AddressFormError other = (AddressFormError) o;
        return hasStreetError == other.hasStreetError && hasCityError == other.hasCityError
                && hasStateError == other.hasStateError && hasZipError == other.hasZipError;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in street, city, state, zip order with factor 31, matching the fields
        // equals compares. All true gives ((1*31+1)*31+1)*31+1 = 30784; all false gives 0.
        int result = hasStreetError ? 1 : 0;
        result = result * 31 + (hasCityError ? 1 : 0);
        result = result * 31 + (hasStateError ? 1 : 0);
        return result * 31 + (hasZipError ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "AddressFormError(hasStreetError=" + hasStreetError + ", hasCityError=" + hasCityError
                + ", hasStateError=" + hasStateError + ", hasZipError=" + hasZipError + ")";
    }

}
