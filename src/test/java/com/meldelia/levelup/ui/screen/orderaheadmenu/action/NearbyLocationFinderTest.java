/*
 * Checks the nearest-location lookup against ApiServerRule's server. After logging in, the finder
 * that the Koin container provides must resolve a delivery address to location 1003. A second
 * finder is built by hand from the container's calculator, data source and repository, with 2L as
 * its first argument. It must report NoNearbyLocations for the same address.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import static org.junit.Assert.assertEquals;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.data.repository.LocationDataSource;
import com.meldelia.levelup.data.repository.UserAddressesRepository;
import com.meldelia.levelup.ui.presenter.order.DistanceCalculator;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/**
 * A delivery address is served from the app's location nearest to it; an app without
 * locations has none near it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyLocationFinderTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theNearestLocationOfTheAppServesTheAddress() {
        api.logIn("pat@example.com", "secret123");
        // Next to the seed's Kendall location (42.3625, -71.086).
        final UserAddress address = new UserAddress(UserAddress.AddressType.DELIVERY, null, 0L,
                42.3620, "Cambridge", -71.0850, null, null, "02142", "MA", "1 Main St");

        // The address is about 100 m from the seed point, because 0.0005° of latitude is about 55
        // m and 0.001° of longitude about 82 m near 42°. blockingGet waits for the lookup's result
        // before anything is asserted.
        final NearbyLocationFinder.LocationLookupResult found =
                get(NearbyLocationFinder.class).findNearestLocation(address).blockingGet();

        // The cast throws, and so fails the test, if the result is anything but Success.
        assertEquals(1003L,
                ((NearbyLocationFinder.LocationLookupResult.Success) found).nearestLocation.getId());

        final NearbyLocationFinder otherApp = new NearbyLocationFinder(2L,
                get(DistanceCalculator.class), get(LocationDataSource.class),
                get(UserAddressesRepository.class));
        // A fresh NoNearbyLocations is compared with equals, so the result must equal one built
        // from the same address.
        assertEquals(new NearbyLocationFinder.LocationLookupResult.NoNearbyLocations(address),
                otherApp.findNearestLocation(address).blockingGet());
    }

    private static <T> T get(final Class<T> type) {
        final Koin koin = GlobalContext.get().getKoin();
        // The two nulls ask Koin for the unqualified definition of the type, with no parameters.
        return koin.get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }
}
