/*
 * Maps any error, including the geolocation timeout, to LocationRequestedEvent without reading the
 * error, so the loader falls back to a plain nearby search.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.cards.GeoLocationEvent;

import rx.functions.Func1;

final class GeoLocationFilter<T, R> implements Func1 {
    public static final GeoLocationFilter instance = new GeoLocationFilter();

    @Override
    public final Object call(Object it) {
        return GeoLocationEvent.LocationRequestedEvent.instance;
    }
}
