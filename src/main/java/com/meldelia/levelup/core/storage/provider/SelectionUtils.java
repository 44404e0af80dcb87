/*
 * Extends an SQL selection and its argument array together. appendSelection adds the new clause
 * after the old one, and appendSelectionArgs adds the new arguments after the old ones. Calling
 * both with matching parts keeps each ? lined up with its argument.
 */
package com.meldelia.levelup.core.storage.provider;

import java.util.Arrays;

/**
 * Combines selections and their arguments.
 */
public final class SelectionUtils {

    /**
     * Don't allow construction.
     */
    private SelectionUtils() {
    }

    /**
     * Join two selections with {@code AND}.
     *
     * @param selection the selection so far, may be null.
     * @param newSelection the selection to add.
     * @return {@code newSelection} if {@code selection} is null, else
     *         {@code (selection) AND (newSelection)}.
     */
    public static String appendSelection(final String selection, final String newSelection) {
        if (null == selection) {
            // With no earlier selection, the new one is returned as it is, without parentheses.
            return newSelection;
        }

        // Example: a = ? OR b = ? and c = ? give (a = ? OR b = ?) AND (c = ?); the parentheses
        // stop the OR from binding to c.
        return "(" + selection + ") AND (" + newSelection + ")";
    }

    /**
     * Append selection arguments.
     *
     * @param selectionArgs the arguments so far, may be null.
     * @param newSelectionArgs the arguments to add.
     * @return the arguments.
     */
    public static String[] appendSelectionArgs(final String[] selectionArgs,
            final String... newSelectionArgs) {
        if (null == selectionArgs) {
            // Returns the new array itself, not a copy of it.
            return newSelectionArgs;
        }

        // Example: {1} and {2, 3} give {1, 2, 3}; copyOf sizes the result and keeps the old
        // arguments first.
        final String[] result =
                Arrays.copyOf(selectionArgs, selectionArgs.length + newSelectionArgs.length);
        System.arraycopy(newSelectionArgs, 0, result, selectionArgs.length,
                newSelectionArgs.length);
        return result;
    }
}
