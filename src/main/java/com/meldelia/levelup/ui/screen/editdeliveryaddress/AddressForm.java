/*
 * Immutable holder for the seven form fields of a delivery address. The screen passes it into the
 * create and update actions, where each field's value is copied into the request. Equality,
 * hashing and toString cover all seven fields, so two separate forms with the same field contents
 * compare equal.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.form.FormField;

public final class AddressForm {
    public static final Companion Companion = new Companion((byte) 0);
    public final FormField businessInformation;
    public final FormField city;
    public final FormField nickname;
    public final FormField state;
    public final FormField street;
    public final FormField suite;
    public final FormField zipCode;

    /**
     * Every argument must be non-null, and Kotlin's parameter check throws before any field is
     * assigned. The parameter order differs from the field declaration order, so callers must take
     * care to pass arguments in the right positions.
     */
    public AddressForm(FormField city, FormField nickname, FormField businessInformation, FormField state, FormField street, FormField suite, FormField zipCode) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(nickname, "nickname");
        Intrinsics.checkParameterIsNotNull(businessInformation, "businessInformation");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(street, "street");
        Intrinsics.checkParameterIsNotNull(suite, "suite");
        Intrinsics.checkParameterIsNotNull(zipCode, "zipCode");
        this.city = city;
        this.nickname = nickname;
        this.businessInformation = businessInformation;
        this.state = state;
        this.street = street;
        this.suite = suite;
        this.zipCode = zipCode;
    }

    /**
     * All seven fields get a FormField built from the same arguments, null and 3, so the order of
     * the seven constructions does not matter.
     */
    private AddressForm() {
        this(new FormField(null, 3), new FormField(null, 3), new FormField(null, 3), new FormField(null, 3), new FormField(null, 3), new FormField(null, 3), new FormField(null, 3));
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AddressForm) {
                AddressForm that = (AddressForm) other;
                // Fields are compared in the same order the hash uses, and the first mismatch ends
                // the check.
                if (Intrinsics.areEqual(this.city, that.city) && Intrinsics.areEqual(this.nickname, that.nickname) && Intrinsics.areEqual(this.businessInformation, that.businessInformation) && Intrinsics.areEqual(this.state, that.state) && Intrinsics.areEqual(this.street, that.street) && Intrinsics.areEqual(this.suite, that.suite) && Intrinsics.areEqual(this.zipCode, that.zipCode)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier hash over city, nickname, businessInformation, state, street, suite
        // and zipCode, in that order; int overflow wraps silently. For example, if city hashes to
        // 1 and every other field hashes to 0, the result is 1 × 31^6 = 887503681.
        FormField formField = this.city;
        int i = 0;
        int hashCode = (formField != null ? formField.hashCode() : 0) * 31;
        FormField formField2 = this.nickname;
        hashCode = (hashCode + (formField2 != null ? formField2.hashCode() : 0)) * 31;
        formField2 = this.businessInformation;
        hashCode = (hashCode + (formField2 != null ? formField2.hashCode() : 0)) * 31;
        formField2 = this.state;
        hashCode = (hashCode + (formField2 != null ? formField2.hashCode() : 0)) * 31;
        formField2 = this.street;
        hashCode = (hashCode + (formField2 != null ? formField2.hashCode() : 0)) * 31;
        formField2 = this.suite;
        hashCode = (hashCode + (formField2 != null ? formField2.hashCode() : 0)) * 31;
        formField2 = this.zipCode;
        if (formField2 != null) {
            i = formField2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "AddressForm(city=" + this.city + ", nickname=" + this.nickname + ", businessInformation=" + this.businessInformation + ", state=" + this.state + ", street=" + this.street + ", suite=" + this.suite + ", zipCode=" + this.zipCode + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
