package com.meldelia.levelup.cards;

import android.location.Location;
import com.meldelia.levelup.core.util.DistanceUtils;
import com.meldelia.levelup.ui.util.LocationMapper;

import java.util.List;

/**
 * A use-case used to generate the appropriate zoom level given a list of locations / user location. Locations that
 * are farther than the specified radius do not get included in this calculation.
 */
public final class ZoomLevelFinder extends UseCase<Float> {

    /**
     * Default {@link MapView} zoom value.
     */
    private static final float DEFAULT_MAP_ZOOM = 13F;
    /**
     * Maximum number of miles that qualifies a {@link com.meldelia.levelup.core.model.Location} for the
     * {@link ZoomLevelFinder} to take into account.
     */
    private final int mRadiusMiles;

    /**
     * The location of the user.
     */
    private final Location mOrigin = new Location("");

    /**
     * Locations nearby the user.
     */
    private final List<com.meldelia.levelup.core.model.Location> mLocations;

    /**
     * The max number of locations to take into account when calculating the map zoom.
     */
    private final int mMaxResults;

    /**
     *
     * @param latitude the latitude of the origin location.
     * @param longitude the longitude of the origin location.
     * @param locations the {@link com.meldelia.levelup.core.model.Location}s to consider.
     * @param radiusMiles the maximum number of miles. A location must be within this distance for it to be included
     * in zoom calculation.
     * @param maxResults the maximum number of locations to take into account when calculating the map zoom.
     */
    public ZoomLevelFinder(final double latitude,
                           final double longitude,
                           final List<com.meldelia.levelup.core.model.Location> locations,
                           final int radiusMiles,
                           final int maxResults) {

        // The origin is held as an Android Location so that distanceTo can be used against each
        // converted location.
        mOrigin.setLatitude(latitude);
        mOrigin.setLongitude(longitude);

        mLocations = locations;

        mRadiusMiles = radiusMiles;

        mMaxResults = maxResults;
    }

    /**
     * Locations are kept only if isWithinRadius accepts them, sorted closest first by
     * compareDistance, and capped with mMaxResults. computeZoom then turns a location into the
     * zoom level.
     */
    @Override
    protected final rx.Observable<Float> createObservable() {

        final rx.Observable<Location> v1;
        v1 = rx.Observable.from(mLocations)
                .map(LocationMapper::toAndroidLocation)
                .filter(new rx.functions.Func1<Location, Boolean>() {
                    @Override
                    public final Boolean call(final Location loc) {
                        return isWithinRadius(loc);
                    }
                }).toSortedList((rhs, lhs) -> compareDistance(rhs, lhs))
                .flatMap(rx.Observable::from)
                .take(mMaxResults);

        return v1.last()
                .map(new rx.functions.Func1<Location, Float>() {
                    @Override
                    public final Float call(Location location) {
                        Location receiver = location;
                        return Float.valueOf(computeZoom(receiver));
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, Float>() {

                    // A Throwable reaching this point yields DEFAULT_MAP_ZOOM (13) instead of an
                    // error. The same default is also passed as the trailing argument below.
                    @Override
                    public Float call(final Throwable throwable) {
                        return DEFAULT_MAP_ZOOM;
                    }
                })
                .defaultIfEmpty(DEFAULT_MAP_ZOOM);
    }

    protected final float computeZoom(final Location location) {
        // Each doubling of the distance lowers the zoom by one level. For example, 250 m gives a
        // scale of 1 and zoom 16, and 1000 m gives a scale of 4, log2 of 2 and zoom 14. At 1500 m
        // the scale is 6 and 16 - 2.58 = 13.42, which the int cast truncates to 13.
        final double scale = (double) location.distanceTo(this.mOrigin) * 2 / 500;

        return (int) (16 - Math.log(scale) / Math.log(2));

    }

    private boolean isWithinRadius(final Location location) {
        // Location.distanceTo is in meters and is converted to miles before the comparison. A
        // location exactly at the radius is excluded.
        return DistanceUtils.fromMeters(mOrigin.distanceTo(location), DistanceUtils.DistanceUnit.MILE) < mRadiusMiles;
    }

    /**
     * Allows sorting of locations from closest to farthest from the user.
     *
     * @param rhs {@link Location}
     * @param lhs {@link Location}
     * @return a positive value if rhs is farther from the user than lhs, a negative value if it is closer, else 0
     */
    private int compareDistance(final Location rhs, final Location lhs) {
        // Sort from closest -> farthest.
        return (int) (mOrigin.distanceTo(rhs) - mOrigin.distanceTo(lhs));
    }
}
