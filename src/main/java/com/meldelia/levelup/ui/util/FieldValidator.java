/*
 * Checks that a text field holds something other than white space, and sets or clears the field's
 * error to match. validate and isValid lead to validateNotBlank, so all three behave the same.
 */
package com.meldelia.levelup.ui.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;

/**
 * Checks that a required text field is filled in, and marks it with an error when it is not.
 */
public final class FieldValidator {

    private FieldValidator() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param field the field to check.
     * @return true if the field holds text other than white space; otherwise the field shows
     * the "cannot be blank" error and false is returned.
     */
    public static boolean validateNotBlank(@NonNull final TextView field) {
        // The trimmed length ignores leading and trailing white space, so a field of only spaces
        // counts as blank.
        if (TextUtils.getTrimmedLength(field.getText()) > 0) {
            // Clearing the error on success removes the mark left by an earlier failed check.
            field.setError(null);
            return true;
        }

        field.setError(field.getContext().getString(
                R.string.levelup_global_error_field_cannot_be_blank));

        return false;
    }

    /**
     * Same as {@link #validateNotBlank(TextView)}.
     */
    public static boolean validate(@NonNull final TextView field) {
        return validateNotBlank(field);
    }

    /**
     * Same as {@link #validateNotBlank(TextView)}.
     */
    public static boolean isValid(@NonNull final TextView field) {
        return validateNotBlank(field);
    }
}
