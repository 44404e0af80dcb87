/*
 * Calls LocationRequests.createDistanceScore with a fixed point, locations placed due north of it,
 * and the fixed arguments 5 and 10, then takes the first zoom value the stream emits. The value
 * arrives asynchronously, so the test collects it in a list and polls with AppStart.waitFor until
 * something arrives.
 */
package com.meldelia.levelup.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.orderahead.locations.LocationRequests;
import com.meldelia.levelup.start.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;

/**
 * The locations map's zoom level from the distances to the locations around the point: a
 * location about 700 m away gives zoom 14; locations beyond the radius count for nothing, and
 * with none left the map keeps its default zoom of 13.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomLevelFinderTest {
    /**
     * Reference point for every call; north() moves only the latitude, so a location's distance
     * depends on its offset alone.
     */
    private static final double LATITUDE = 42.35;
    private static final double LONGITUDE = -71.06;

    @Test
    public void zoomFromTheLocationsWithinTheRadius() {
        // 0.0063 degrees of latitude is about 700 m; 0.3 degrees about 33 km (20 miles).
        assertEquals(14f, zoomFor(Arrays.asList(north(0.0063), north(0.3))), 0f);
        // The only location lies beyond the radius, so nothing counts and the default 13 comes
        // back.
        assertEquals(13f, zoomFor(Collections.singletonList(north(0.3))), 0f);
    }

    private static float zoomFor(final List<Location> locations) {
        // Collects emissions from the subscriber's thread; only the first value is read.
        final List<Float> zoom = new ArrayList<>();
        LocationRequests.createDistanceScore(LATITUDE, LONGITUDE, locations, 5, 10)
                .subscribe(new Subscriber<Float>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                    }

                    @Override
                    public void onNext(final Float value) {
                        zoom.add(value);
                    }
                });
        // waitFor returning false means no value arrived in time, and the assertion fails instead
        // of zoom.get(0) throwing.
        assertTrue(AppStart.waitFor(() -> !zoom.isEmpty()));
        return zoom.get(0);
    }

    private static Location north(final double degrees) {
        // Only the ids, the coordinates, the open state and the last flag are set; every other
        // field is null.
        return new Location(0L, 0L, null, null, null, null, null, null, null, null,
                LATITUDE + degrees, LONGITUDE, null, Location.OpenState.OPEN, null, null, false);
    }
}
