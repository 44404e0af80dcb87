/*
 * Stateless filter with one shared instance that passes only non-empty lists. A null argument
 * fails the Kotlin parameter check rather than returning false.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class NonEmptyListPredicate<T> implements Predicate {
    public static final NonEmptyListPredicate INSTANCE = new NonEmptyListPredicate<>();

    @Override
    public boolean test(Object obj) {
        List<?> list = (List) obj;
        Intrinsics.checkParameterIsNotNull(list, "it");
        return !list.isEmpty();
    }
}
