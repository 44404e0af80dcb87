/*
 * Holds one non-null form value, with equality, hashing and text all based on that value.
 */
package com.meldelia.levelup.ui.screen.form;

import kotlin.jvm.internal.Intrinsics;

/**
 * The text the user entered in one field of a form.
 */
public final class FormField {
    public final String value;

    public FormField(String value) {
        super();
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
    }

    /**
     * A set bit 1 of mask takes the empty default for value.
     */
    public FormField(String value, int mask) {
        // When bit 1 is set the passed value is ignored. Mask 1 gives an empty field even for a
        // null value, while mask 2 keeps value.
        this((mask & 1) != 0 ? "" : value);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FormField && Intrinsics.areEqual(value, ((FormField) o).value));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "FormField(value=" + value + ")";
    }
}
