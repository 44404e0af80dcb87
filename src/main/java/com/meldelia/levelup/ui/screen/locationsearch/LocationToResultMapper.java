/*
 * Wraps one loaded Location in a one-element list inside a SuccessResult, so a lookup by id
 * reaches the screen in the same shape as a page of search results.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter.Result;

import kotlin.collections.CollectionsKt;

import rx.functions.Func1;

final class LocationToResultMapper implements Func1<Location, Result> {

    public static final LocationToResultMapper INSTANCE;
    static {
        INSTANCE = new LocationToResultMapper();
    }

    private LocationToResultMapper() {
        super();
    }

    @Override
    public Result call(final Location location) {
        final Location it = location;
        return new Result.SuccessResult(CollectionsKt.listOf(it));
    }
}
