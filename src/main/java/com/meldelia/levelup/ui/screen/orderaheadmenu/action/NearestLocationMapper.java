/*
 * Takes a list of user addresses and runs a nearest-location lookup from its first address. It
 * returns the lookup Single as an Observable so it can be merged into an Observable chain. An
 * empty list makes first throw NoSuchElementException.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.UserAddress;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class NearestLocationMapper<T, R> implements Function {
    final NearbyLocationFinder finder;

    NearestLocationMapper(NearbyLocationFinder nearbyLocationFinder) {
        this.finder = nearbyLocationFinder;
    }

    @Override
    public Object apply(Object obj) {
        Single single;
        List list = (List) obj;
        Intrinsics.checkParameterIsNotNull(list, "it");
        single = this.finder.findNearestLocation((UserAddress) CollectionsKt.first(list));
        return single.toObservable();
    }
}
