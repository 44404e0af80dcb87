/*
 * Orders Location elements by their distance from one fixed user address, nearer first, using the
 * distance calculator of the given NearbyLocationFinder. Both distances are computed afresh on
 * every comparison and compared as boxed Floats; elements that are not Location fail the cast.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator<T> {
    final NearbyLocationFinder finder;
    final UserAddress address;

    public DistanceComparator(NearbyLocationFinder nearbyLocationFinder, UserAddress userAddress) {
        this.finder = nearbyLocationFinder;
        this.address = userAddress;
    }

    @Override
    public int compare(T obj, T obj2) {
        Location location = (Location) obj;
        // Arguments go as point latitude and longitude, then address latitude and longitude.
        Float valueOf = Float.valueOf(NearbyLocationFinder.getDistanceCalculator(this.finder).distanceBetween(location.getLatitude(), location.getLongitude(), this.address.getLatitude(), this.address.getLongitude()));
        Location location2 = (Location) obj2;
        return ComparisonsKt.compareValues(valueOf, Float.valueOf(NearbyLocationFinder.getDistanceCalculator(this.finder).distanceBetween(location2.getLatitude(), location2.getLongitude(), this.address.getLatitude(), this.address.getLongitude())));
    }
}
