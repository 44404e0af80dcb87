package com.meldelia.levelup.ui.activity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * A comparator that sorts on the provided comparator and then if the comparator returns 0 it sorts
 * naturally on the value of the string.
 */
final class ChainedComparator<T> implements Comparator<T> {

    /**
     * The wrapped comparator decides first; only its ties fall through to String natural order.
     */
    public ChainedComparator(final Comparator comparator) {
        super();
        this.comparator = comparator;
    }

    final Comparator comparator;

    @Override
    public final int compare(final T first, final T second) {
        final int c = comparator.compare(first, second);
        if (c != 0) {
            return c;
        } else {
            // For example, "sorting_question_a" and "sorting_question_b" tie on length and are
            // then ordered a before b, so distinct keys never compare as 0.
            return ComparisonsKt.compareValues((Comparable)(String)first, (Comparable)(String)second);
        }
    }
}
