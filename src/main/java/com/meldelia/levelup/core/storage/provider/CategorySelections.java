/*
 * Builds a SQL LIKE test, and its argument, that finds rows whose comma-separated id list contains
 * a given category.
 */
package com.meldelia.levelup.core.storage.provider;

import java.util.Locale;

/**
 * The selection of rows whose comma-separated category column holds a category id.
 */
public final class CategorySelections {

    /**
     * Don't allow construction.
     */
    private CategorySelections() {
    }

    /**
     * @param column the column of comma-separated category ids.
     * @return the selection, with one argument (see {@link #getSelectionArgs(int)}).
     */
    public static String getSelection(final String column) {
        // Commas are added around the column so that the first and last ids can match too. For
        // "3,5,12" and id 5 the test is ",3,5,12," LIKE "%,5,%", which holds; "15,25" gives
        // ",15,25," and does not match.
        return String.format(Locale.US, "(',' || %s || ',') LIKE ?", column);
    }

    /**
     * @param categoryId the category id.
     * @return the argument of {@link #getSelection(String)}.
     */
    public static String[] getSelectionArgs(final int categoryId) {
        // In the format, "%%" yields a literal "%", and Locale.US keeps the digits ASCII.
        return new String[] { String.format(Locale.US, "%%,%d,%%", categoryId) };
    }
}
