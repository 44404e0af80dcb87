/*
 * Predicate that keeps only non-null strings, used to drop absent next page links before they are
 * cast and cached.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import rx.functions.Func1;

final class NonNullStringFilter implements Func1<String, Boolean> {

    public static final NonNullStringFilter INSTANCE;
    static {
        INSTANCE = new NonNullStringFilter();
    }

    private NonNullStringFilter() {
        super();
    }

    @Override
    public Boolean call(final String str2) {
        final String it = str2;
        return it != null;
    }
}
