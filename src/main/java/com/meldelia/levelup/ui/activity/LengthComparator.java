package com.meldelia.levelup.ui.activity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator implementation to compare the item length of a list of strings.
 */
final class LengthComparator<T> implements Comparator<T> {
    /**
     * Compare the length of the first string with the length of the second string.
     */
    @Override
    public final int compare(final T first, final T second) {
        // Orders by length alone, so strings of equal length compare as 0. Values that are not
        // Strings throw ClassCastException.
        return ComparisonsKt.compareValues(((String)first).length(), ((String)second).length());
    }
}
