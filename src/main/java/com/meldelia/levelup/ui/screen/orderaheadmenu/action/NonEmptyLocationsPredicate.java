/*
 * Stateless filter that passes only non-empty LocationList values. findNearestLocation applies it
 * before picking the first sorted location, which would throw on an empty list.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.LocationList;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class NonEmptyLocationsPredicate<T> implements Predicate {
    public static final NonEmptyLocationsPredicate INSTANCE = new NonEmptyLocationsPredicate<>();

    @Override
    public boolean test(Object obj) {
        LocationList locationList = (LocationList) obj;
        Intrinsics.checkParameterIsNotNull(locationList, "it");
        return !locationList.isEmpty();
    }
}
