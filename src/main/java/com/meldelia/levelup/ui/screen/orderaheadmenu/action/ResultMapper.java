/*
 * Converts a nearest-location lookup for delivery into a ConveyanceResult; resolveAddress applies
 * this shared instance on both the given-address and saved-address paths.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class ResultMapper<T, R> implements Function {
    public static final ResultMapper instance = new ResultMapper();

    @Override
    public final Object apply(Object o) {
        Object conveyanceResult;
        NearbyLocationFinder.LocationLookupResult result = (NearbyLocationFinder.LocationLookupResult) o;
        Intrinsics.checkParameterIsNotNull(result, "result");
        // Success is produced only when the nearest location has a delivery menu URL.
        // NoUserAddresses gives NoAddresses. Every other result, including a lookup Success whose
        // location has no delivery menu URL, gives Unavailable.
        if (!(result instanceof NearbyLocationFinder.LocationLookupResult.Success) || ((NearbyLocationFinder.LocationLookupResult.Success) result).nearestLocation.getDeliveryMenuUrl() == null) {
            if (result instanceof NearbyLocationFinder.LocationLookupResult.NoUserAddresses) {
                conveyanceResult = ConveyanceLoader.ConveyanceResult.NoAddresses.instance;
            } else {
                conveyanceResult = ConveyanceLoader.ConveyanceResult.Unavailable.instance;
            }
        } else {
            // The Delivery conveyance carries the looked-up address, the nearest location and that
            // location's delivery menu URL.
            conveyanceResult = new ConveyanceLoader.ConveyanceResult.Success(new CartConveyance.Delivery(((NearbyLocationFinder.LocationLookupResult.Success) result).address, ((NearbyLocationFinder.LocationLookupResult.Success) result).nearestLocation, ((NearbyLocationFinder.LocationLookupResult.Success) result).nearestLocation.getDeliveryMenuUrl()));
        }
        return conveyanceResult;
    }
}
