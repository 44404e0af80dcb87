/*
 * Turns a loaded LocationList into a SuccessResult whose list is that LocationList object itself;
 * the presenter's page transformer applies it to every loaded page.
 */
package com.meldelia.levelup.ui.screen.locationsearch;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.ui.screen.locationsearch.LocationSearchPresenter.Result;

import java.util.List;

import rx.functions.Func1;

final class LocationListToResultMapper implements Func1<LocationList, Result> {

    public static final LocationListToResultMapper INSTANCE;
    static {
        INSTANCE = new LocationListToResultMapper();
    }

    private LocationListToResultMapper() {
        super();
    }

    @Override
    public Result call(final LocationList locationList) {
        final LocationList it = locationList;
        // The cast checks only that the object is a List, not its element type; a LocationList
        // that is not a List would throw ClassCastException here.
        final List<Location> locations = (List<Location>) it;
        return new Result.SuccessResult(locations);
    }
}
